package com.galdedex.isi;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 upper-case hex digits.
 */
public class md5 {

	public md5() {
	}

	/**
	 * Returns null for null input, or if no MD5 provider exists; the BigInteger is built as
	 * positive, and the format pads with leading zeros up to 32 digits.
	 */
	public String md5(String s) {
		if (s == null) {
			return null;
		}
		String hash = null;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes(), 0, s.length());
			hash = String.format("%1$032X", new BigInteger(1, digest.digest()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}
}

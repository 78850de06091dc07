package com.galdedex.isi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Logs the user out: clears the login, leaves the "pinStatus" flag that makes MainActivity open
 * Login, and returns to MainActivity.
 */
public class ForceLogout {

	public ForceLogout() {
	}

	public ForceLogout(Activity activity) {
		SharedPreferences spLogin = activity.getSharedPreferences("MyLogin", Context.MODE_PRIVATE);
		spLogin.edit().clear().commit();

		SharedPreferences spChangePin = activity.getSharedPreferences("MyChangePin", Context.MODE_PRIVATE);
		spChangePin.edit().putString("pinStatus", "true").commit();

		Intent intent = new Intent(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	public String forceLogoutMsg() {
		return "You have entered an invalid Security PIN 3 times. For your security you have been logged out. Please login again.";
	}
}

// CheckOCR: a plain stand-in for an OCR engine, part of the stand-in for the shop's web API (which cannot
// be had). It reads no text. It answers only for a file that was uploaded through Post: of the picture it
// reads the one thing it can, its size (from the JPEG or PNG header), and gives back the ID document of
// the data file (ocrDocuments) with that picture size. Every field it cannot read is the string "null",
// which is how the app's registration screen tells an unread field.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

final class CheckOCR {
	static final String[] FIELDS = {"OptionID", "DocNumber", "Name", "DOB", "Address1", "Address2", "Postcode"};

	static JSONObject read(String fileName, File upload, JSONArray documents) throws Exception {
		JSONObject answer = new JSONObject();
		answer.put("OCRFileName", upload == null ? "null" : fileName);
		for (String f : FIELDS) {
			answer.put(f, "null");
		}
		String size = upload == null ? null : pictureSize(Files.readAllBytes(upload.toPath()));
		for (int i = 0; size != null && i < documents.length(); i++) {
			JSONObject doc = documents.getJSONObject(i);
			if (doc.getString("PictureSize").equals(size)) {
				for (String f : FIELDS) {
					answer.put(f, doc.optString(f, "null"));
				}
			}
		}
		return answer;
	}

	/** "WIDTHxHEIGHT" from a PNG's IHDR or a JPEG's start-of-frame marker, or null. */
	static String pictureSize(byte[] b) {
		if (b.length > 24 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return int32(b, 16) + "x" + int32(b, 20);
		}
		if (b.length < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) {
			return null;
		}
		int i = 2;
		while (i + 9 < b.length && (b[i] & 0xFF) == 0xFF) {
			int marker = b[i + 1] & 0xFF;
			int length = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
			if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				int height = ((b[i + 5] & 0xFF) << 8) | (b[i + 6] & 0xFF);
				int width = ((b[i + 7] & 0xFF) << 8) | (b[i + 8] & 0xFF);
				return width + "x" + height;
			}
			i += 2 + length;
		}
		return null;
	}

	static int int32(byte[] b, int at) {
		return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
	}

	private CheckOCR() {
	}
}

package com.fennerix.proxy.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class StringUtil {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; the request signs and the sent passwords use it.
	 */
	public static String MD5(String str) {
		try {
			// UTF-8 gives the same hash on every device for non-ASCII text.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// "" on failure, including a null str.
			return "";
		}
	}

	/**
	 * Parses lenient JSON text such as {msg:'...'}; text that does not parse gives an empty object.
	 */
	public static JSONObject toJSON(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}

package com.fennerix.proxy.framework.util;

/**
 * Base64 text on one line, as the account cache on the shared storage keeps it.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP keeps the text on one line with no line breaks; decode uses the same flag.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}

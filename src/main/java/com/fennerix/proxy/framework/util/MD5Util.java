/*
 * MD5 digests as lower-case hex: strings go through StringUtil.MD5, and files are streamed in 8 KB
 * chunks so a large file is never held whole in memory.
 */
package com.fennerix.proxy.framework.util;

import com.fennerix.proxy.framework.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

	public static String getMd5(String str) {
		return StringUtil.MD5(str);
	}

	/**
	 * The lower-case hex MD5 of a file's content, or null when it cannot be read.
	 */
	public static String getFileMD5(String path) {
		File file = new File(path);
		// A missing path or a directory gives null without opening anything.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				md.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest()) {
				// The 0xff mask with %02x gives two digits per byte, so a byte of 5 becomes 05 and
				// -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Stores small config files as java.util.Properties and saved account users as one JSON file each.
 * A config read loads the whole file and falls back to the default; a config write loads the file,
 * changes one key and rewrites it. A user is written as UserData.getBytes() to UserData.getPath(),
 * and read back by parsing each file in the user folder, newest first. Every I/O failure is logged
 * and swallowed, so callers get a default, an empty list, null or no change.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;
import android.os.Environment;

import com.fennerix.proxy.framework.utils.DeviceUtil;
import com.fennerix.proxy.framework.utils.x;
import com.fennerix.util.base.WDLogUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

/**
 * Files the SDK keeps: small key/value config files on the shared storage under CONFIG_PATH, so they
 * outlive a reinstall, and the saved account users in the app's own folder under USER_PATH.
 */
public class AppUtil {
	public static final String CONFIG_PATH = Environment.getExternalStorageDirectory().getPath() + "/WDGlobal/config/";
	/**
	 * Both paths are built when the class loads, and this one calls x.app(), so x.init must have
	 * run before any use of AppUtil; otherwise loading the class fails.
	 */
	static final String USER_PATH = x.app().getFilesDir().getPath() + "/WDGlobal/user/";

	public static String getLocalConfigData(String path, String key, String def) {
		Properties props = load(path);
		String value = props.getProperty(key);
		return value == null ? def : value;
	}

	public static void saveLocalConfigData(String path, String key, String value) {
		Properties props = load(path);
		// A null value is stored as an empty string, because Properties rejects null values.
		props.setProperty(key, value == null ? "" : value);
		OutputStream out = null;
		try {
			// Creates the parent folders first, so the first write to a new path succeeds.
			new File(path).getParentFile().mkdirs();
			out = new FileOutputStream(path);
			props.store(out, null);
		} catch (Exception e) {
			WDLogUtil.e("AppUtil: fail to save " + path, e);
		} finally {
			close(out);
		}
	}

	private static Properties load(String path) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			if (new File(path).exists()) {
				in = new FileInputStream(path);
				props.load(in);
			}
		} catch (Exception e) {
			WDLogUtil.e("AppUtil: fail to read " + path, e);
		} finally {
			close(in);
		}
		return props;
	}

	/** Keeps the user as a file named by its account name; the same name replaces its file. */
	public static void saveDatatoFile(UserData userData) {
		OutputStream out = null;
		try {
			new File(USER_PATH).mkdirs();
			out = new FileOutputStream(userData.getPath());
			out.write(userData.getBytes());
		} catch (Exception e) {
			WDLogUtil.e("AppUtil: fail to save user", e);
		} finally {
			close(out);
		}
	}

	public static void deleteDataFile(UserData userData) {
		new File(userData.getPath()).delete();
	}

	/** The saved users, the last saved first. */
	public static ArrayList<UserData> getAllUserData(Context context) {
		ArrayList<UserData> users = new ArrayList<UserData>();
		// listFiles gives null when the folder does not exist yet because nothing was saved, so an
		// empty list is returned.
		File[] files = new File(USER_PATH).listFiles();
		if (files == null) {
			return users;
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// Compares b with a, so newer modification times sort first; getUserData depends
				// on that order.
				return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		for (File file : files) {
			UserData user = readUser(file);
			if (user != null) {
				users.add(user);
			}
		}
		return users;
	}

	/** The last saved user, or null. */
	public static UserData getUserData() {
		ArrayList<UserData> users = getAllUserData(x.app());
		return users.isEmpty() ? null : users.get(0);
	}

	private static UserData readUser(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file, and the loop reads until it is full or the stream
			// ends, because one read may return fewer bytes.
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			JSONObject json = new JSONObject(new String(bytes, 0, read));
			// These keys must match those UserData.initMap puts; a missing key gives an empty
			// string or false rather than an error.
			return new UserData(json.optString("uid"), json.optString("passport"), json.optString("nickname"),
					json.optString("password"), json.optString("sessionid"), json.optString("avatar"),
					json.optString("userInfo"), json.optString("fb_private"), json.optString("newuser"),
					json.optString("loginType"), json.optBoolean("isRemember"));
		} catch (Exception e) {
			WDLogUtil.e("AppUtil: fail to read user " + file, e);
			return null;
		} finally {
			close(in);
		}
	}

	public static int getAppversionCode() {
		return DeviceUtil.getVersionCode(null);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

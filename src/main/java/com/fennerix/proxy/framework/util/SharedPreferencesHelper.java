/*
 * A lazily created singleton with no state. Each call opens the named preferences file in the
 * given mode and reads or writes one string. Writes use commit, which saves synchronously and
 * blocks the caller until the file is written.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;

/**
 * String values in named SharedPreferences files.
 */
public class SharedPreferencesHelper {
	private static SharedPreferencesHelper instance;

	private SharedPreferencesHelper() {
	}

	public static synchronized SharedPreferencesHelper getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesHelper();
		}
		return instance;
	}

	public String getCommonPreferences(Context context, int mode, String file, String key, String def) {
		return context.getSharedPreferences(file, mode).getString(key, def);
	}

	public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
		context.getSharedPreferences(file, mode).edit().putString(key, value).commit();
	}
}

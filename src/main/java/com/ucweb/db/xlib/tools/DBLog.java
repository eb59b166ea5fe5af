package com.ucweb.db.xlib.tools;

import android.util.Log;

import com.ucweb.db.xlib.AppManager;

/**
 * The launcher library's log; prints only while AppManager's print flag is on.
 */
public class DBLog {
	public static final String TAG = "DBLog";

	public static void v(String msg) {
		// The flag is read on every call, so turning it on or off takes effect at once. Callers
		// still build the message either way.
		if (AppManager.getAppManager().isPrintLog()) {
			Log.v(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (AppManager.getAppManager().isPrintLog()) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (AppManager.getAppManager().isPrintLog()) {
			Log.e(TAG, msg);
		}
	}
}

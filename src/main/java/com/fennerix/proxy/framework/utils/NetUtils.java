/*
 * Names the active network and the mobile operator; any exception gives the fallback, which is
 * NONE or an empty string.
 */
package com.fennerix.proxy.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {

	/**
	 * "WIFI", "MOBILE" (or the mobile subtype such as "LTE"), or "NONE" without a connection.
	 */
	public static String getNetworkStateName(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not yet connected, counts as NONE.
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			String subtype = info.getSubtypeName();
			// A mobile connection reports its subtype, and falls back to the type name when the
			// subtype is blank.
			return subtype == null || subtype.length() == 0 ? info.getTypeName() : subtype;
		} catch (Exception e) {
			e.printStackTrace();
			return "NONE";
		}
	}

	public static String getOperatorName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm.getNetworkOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

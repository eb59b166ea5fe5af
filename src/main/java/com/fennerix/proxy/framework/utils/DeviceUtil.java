package com.fennerix.proxy.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

	/**
	 * The Google advertising id. Google Play services' id client is not part of this build, so
	 * there is none and callers fall back to the AppsFlyer id.
	 */
	public static String getGoogleAdId(Activity activity) {
		// This always returns an empty string.
		return "";
	}

	/**
	 * The MAC address of the first network interface that has one.
	 */
	public static String getMInfo() {
		try {
			// Interfaces come in enumeration order; those with no hardware address, such as
			// loopback, are skipped. The result is "" when none has one or the lookup fails.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : mac) {
					if (builder.length() > 0) {
						builder.append(':');
					}
					// Upper-case and colon-separated: bytes 10 and 27 give "0A:1B".
					builder.append(String.format("%02X", b & 0xff));
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getSystemVer() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The app's version code, read through the given context or, when it is null, the SDK's
	 * Application.
	 */
	public static int getVersionCode(Context context) {
		// With a null context, x.init must have run before this.
		Context ctx = context != null ? context : x.app();
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// 0 when the package info cannot be read.
			return 0;
		}
	}

	public static int getHeightPixels(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getWidthPixels(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static String getNetWork(Context context) {
		return NetUtils.getNetworkStateName(context);
	}
}

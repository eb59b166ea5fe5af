/*
 * Reports facts about the host app's package and, for any given package name, its requested
 * permissions and first signature. Every method reaches the PackageManager through the activity
 * returned by WDSdk.getInstance().getActivity(), so none works until that returns a non-null
 * activity. A missing package is printed, except in getAppName, and mapped to a fallback value
 * instead of being thrown.
 */
package com.fennerix.proxy.framework.util;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.fennerix.proxy.openapi.WDSdk;

public class AppInfo {

	public static String getVersionName() {
		String versionName = null;
		try {
			versionName = WDSdk.getInstance().getActivity().getPackageManager()
					.getPackageInfo(WDSdk.getInstance().getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Falls back to 0 when the package is not found.
	 */
	public static int getVersionCode() {
		int appVersionCode = 0;
		try {
			appVersionCode = WDSdk.getInstance().getActivity().getPackageManager()
					.getPackageInfo(WDSdk.getInstance().getActivity().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}
	
	/**
	 * Unlike getAppName in AkSDKUtil, a missing package gives an empty string and prints nothing.
	 */
	public static String getAppName(){
		try {
			PackageManager packageManager = WDSdk.getInstance().getActivity().getPackageManager();
			return packageManager.getApplicationInfo(WDSdk.getInstance().getActivity().getPackageName(), 0).loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public static String getAppPackage(){
		return WDSdk.getInstance().getActivity().getPackageName();
	}
	
	public static Drawable getAppIcon(){
		try {
			PackageManager packageManager = WDSdk.getInstance().getActivity().getPackageManager();
			return packageManager.getApplicationInfo(getAppPackage(), 0).loadIcon(packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getAppIconId(){
		try {
			return  WDSdk.getInstance().getActivity().getPackageManager().getApplicationInfo(getAppPackage(), 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * ApplicationInfo.logo is 0 when the app declares no logo, the same value returned for a
	 * missing package.
	 */
	public static int getAppLogo(){
		try {
			return  WDSdk.getInstance().getActivity().getPackageManager().getApplicationInfo(getAppPackage(), 0).logo;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * requestedPermissions is null for a package that requests none, so null can mean either no
	 * permissions or an unknown package.
	 */
	public static String[] getAppPremission(String packageName){
		try {
			return  WDSdk.getInstance().getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getAppSignature(String packageName){
		try {
			// Only the first signature is returned, as the character string from
			// Signature.toCharsString.
			return  WDSdk.getInstance().getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}

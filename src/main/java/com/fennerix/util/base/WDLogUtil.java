/*
 * Wraps android.util.Log so that every method drops its message unless setIsDebugMode(true) has
 * been called. The one-argument forms use a fixed tag, and the two-argument forms use the caller's
 * tag.
 */
package com.fennerix.util.base;

import android.util.Log;

/**
 * 封装了Log
 * 
 */
public class WDLogUtil {
	
	/**
	 * Starts false, so all logging is off until a caller enables it, including ResourcesUtil's
	 * missing-resource errors.
	 */
	private static boolean isDebugMode = false;
	private static final String LOG_TAG ="WDSDK";
	public static void setIsDebugMode(boolean isDebug){
		isDebugMode = isDebug;
	}
	
	
	public static void d(String str){
		if(isDebugMode)
			Log.d(LOG_TAG, str);
	}
	public static void i(String str){
		if(isDebugMode)
			Log.i(LOG_TAG, str);
	}
	public static void e(String str){
		if(isDebugMode)
			Log.e(LOG_TAG, str);
	}
	public static void e(String str, Throwable throwable){
		if(isDebugMode)
			Log.e(LOG_TAG, str,throwable);
	}
	
	public static void d(String tag, String msg){
		if(isDebugMode)
			Log.d(tag, msg);
	}
	public static void e(String tag, String msg){
		if(isDebugMode)
			Log.e(tag, msg);
	}
	public static void i(String tag, String msg){
		if(isDebugMode)
			Log.i(tag, msg);
	}

}

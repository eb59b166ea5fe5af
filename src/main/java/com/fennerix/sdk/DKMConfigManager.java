/*
 * Process-wide static settings shared by the SDK: an init flag, channel type, game identifiers,
 * feature switches, three mutable menu lists and two stored callbacks. Nothing is synchronized, so
 * each value is simply the last one written. DKMPlatform reads the init flag in logout and stores
 * the caller's callback on each login-style call, and its registration and login listeners later
 * read that callback to report results.
 */
package com.fennerix.sdk;

import com.fennerix.sdk.bean.DkmMenuItem;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmBaseResult;

import java.util.ArrayList;
import java.util.List;

public class DKMConfigManager {

	public static final String PARTNER = "1";
	private static boolean sSDKInit;
	public static boolean isDebug = true;

	public static boolean EMAIL_ENABLE = true;
	public static boolean PHONE_ENABLE = true;
	public static boolean ACCOUNT_ENABLE = true;
	
	public static List<DkmMenuItem> TOP_MENU = new ArrayList<DkmMenuItem>();
	public static List<DkmMenuItem> BOTTOM_MENU = new ArrayList<DkmMenuItem>();
	public static List<DkmMenuItem> FLOAT_MENU = new ArrayList<DkmMenuItem>();

	private static String GAME_ID;
	/**
	 * Defaults to a test channel until setCHANNEL_TYPE replaces it.
	 */
	private static String CHANNEL_TYPE = "cx_test";
	public static String GAME_KEY;
	public static String DEVICE_NO;
	private static DkmCallBack<DkmBaseResult> changeAccountCallback;

	public static boolean isSDKInit() {
		return sSDKInit;
	}

	public static void setSDKInitSuccess(boolean sSDKInit) {
		DKMConfigManager.sSDKInit = sSDKInit;
	}

	public static String getCHANNEL_TYPE() {
		return CHANNEL_TYPE;
	}

	public static void setCHANNEL_TYPE(String cHANNEL_TYPE) {
		CHANNEL_TYPE = cHANNEL_TYPE;
	}

	public static DkmCallBack<DkmBaseResult> getChangeAccountCallback() {
		return changeAccountCallback;
	}

	public static void setChangeAccountCallback(DkmCallBack<DkmBaseResult> changeAccountCallback) {
		DKMConfigManager.changeAccountCallback = changeAccountCallback;
	}

	public static String getGAME_ID() {
		return GAME_ID;
	}

	public static void setGAME_ID(String gAME_ID) {
		GAME_ID = gAME_ID;
	}
	
	/**
	 * Raw-typed holder for whichever callback was set last; replacing it means earlier callers no
	 * longer receive results.
	 */
	private static DkmCallBack sCallBack;

	public static DkmCallBack getCallBack() {
		return sCallBack;
	}

	public static void setCallBack(DkmCallBack callBack) {
		DKMConfigManager.sCallBack = callBack;
	}
	
	
}

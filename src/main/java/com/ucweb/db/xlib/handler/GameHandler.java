/*
 * Routes messages sent to the game Handler to the SDK plugin or to Android intents. The
 * constructor casts one object to both Activity and DBSDKImpl, so it must be both, or the cast
 * throws. The msg.what value picks login, logout, pay, home, SDK init or SDK exit calls, a
 * relaunch of the app, or an APK install view. Codes with no case, such as
 * HANDLER_FINISHED_INIT_SDK, are ignored.
 */
package com.ucweb.db.xlib.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.PayInfo;
import com.ucweb.db.xlib.impl.DBSDKImpl;

import java.io.File;

public class GameHandler extends Handler {

	/**
	 * 重启game
	 */
	public static final int HANDLER_GOTO_REBOOT = 0;
	/**
	 * 跳转到登录
	 */
	public static final int HANDLER_GOTO_LOGIN = 1;
	/**
	 * 注销账号
	 */
	public static final int HANDLER_LOGOUT_SDK = 8;
	/**
	 * 跳转到主控制台
	 */
	public static final int HANDLER_GOTO_HOME = 2;
	/**
	 * 跳转到支付
	 */
	public static final int HANDLER_GOTO_PAY = 3;
	/**
	 * 安装
	 */
	public static final int HANDLER_GOTO_INSTALL = 4;
	/**
	 * 初始化sdk
	 */
	public static final int HANDLER_GOTO_INIT_SDK = 5;

	public static final int HANDLER_FINISHED_INIT_SDK = 6;

	public static final int HANDLER_EXIT_SDK = 7;

	private Activity activity;
	private DBSDKImpl sdkPlugin;

	public GameHandler(Object sdk) {
		this.activity = (Activity) sdk;
		this.sdkPlugin = (DBSDKImpl) sdk;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_GOTO_LOGIN:
			sdkPlugin.gotoLogin();
			break;
		case HANDLER_LOGOUT_SDK:
			sdkPlugin.logout();
			break;
		// msg.obj must carry a PayInfo; a null payload is dropped without calling the plugin.
		case HANDLER_GOTO_PAY:
			PayInfo sdkPayInfo = (PayInfo) msg.obj;
			if (sdkPayInfo != null) {
				sdkPlugin.gotoPay(sdkPayInfo);
			}
			break;
		case HANDLER_GOTO_HOME:
			sdkPlugin.gotoHome();
			break;
		// Starts the package's own launch intent with CLEAR_TOP before AppManager exits the app,
		// so the relaunch is requested first.
		case HANDLER_GOTO_REBOOT:
			Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(
					activity.getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			AppManager.getAppManager().exitApp();
			break;
		// msg.obj is the APK file path as a String; it is wrapped in a file Uri with the Android
		// package MIME type and opened with ACTION_VIEW.
		case HANDLER_GOTO_INSTALL:
			String apkName = (String) msg.obj;
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			File file = new File(apkName);
			intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent2);
			break;
		case HANDLER_GOTO_INIT_SDK:
			sdkPlugin.initSDK();
			break;

		case HANDLER_EXIT_SDK:

			sdkPlugin.exitSDK();

			break;
		}
	}
}

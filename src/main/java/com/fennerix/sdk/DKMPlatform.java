/*
 * Singleton facade the game calls for login, logout, account switching, payment checks and a
 * home-screen shortcut. Login-style entry points first store the caller's callback in
 * DKMConfigManager and then delegate to AutoLoginLogic. initSDK registers register, third-party
 * login and change-password listeners on ProxyConfig; on success they close the SDK's activities
 * and deliver the user's details to that same stored callback, and they exist only after initSDK
 * has run. Logged-in state lives in ProxyConfig's user data, which logout and exitGame clear,
 * while this class keeps its own user data that setUserData writes to a file.
 */
package com.fennerix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AppUtil;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.framework.util.sdkStatistics;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.activity.BaseActivity;
import com.fennerix.sdk.exception.DkmException;
import com.fennerix.sdk.helper.GooglePlusHelper;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmBaseResult;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DKMPlatform {

	private static final String TAG = "DKMPlatform";
	private static DKMPlatform sPlatform;
	private UserData mUserData;
	private UserData mMobileUserData;
	public static final int ENVIROMENT_DEVELOPMENT = 0;
	public static final int ENVIROMENT_TEST = 1;
	public static final int ENVIROMENT_RELEASE = 2;
	private static Object mObj = new Object();
	private static byte[] lock = new byte[] {};

	/**
	 * Lazily creates the shared instance, re-checking null inside the lock so a thread that waited
	 * does not create a second one.
	 */
	public static DKMPlatform getInstance() {

		if (sPlatform == null) {
			synchronized (lock) {
				if (sPlatform == null) {
					sPlatform = new DKMPlatform();
				}
			}
		}
		return sPlatform;
	}

	/**
	 * The constructor is public, so getInstance is only one way to get an instance; direct
	 * construction gives a separate object.
	 */
	public DKMPlatform() {

	}

	/**
	 * 初始化SDK信息
	 * @param context
	 * @param gameID      游戏ID
	 * @param gameKey     游戏识别码
	 * @param partnertype SDK类型
	 * @param versioncode SDK版本号
	 * @param channel     渠道号
	 * @param packageName 包名
	 * @param isLandscape 是否横屏
	 */
	public void initSDK(final Activity context, String gameID, String gameKey, String partnertype,
			String versioncode, String channel, String packageName, boolean isLandscape) throws DkmException {

		// The activity is captured by the three listeners below and later used to close SDK
		// activities and look up each success message. The listeners ignore every code other than
		// DKMResultCode.SUCCESS, so failures produce no callback from here.
		UserDateCacheUtil.setUserCenterCanWord(context, true);
		
		sdkStatistics.initWithKeyAndChannelId(context, "");

		WDLogUtil.d("gameId = " + gameID);
		WDLogUtil.d("partnerId = " + partnertype);

		ProxyConfig.setRegisterLitener(new AkListener.onRegisterListener() {
			
			@Override
			public void onFinished(int code, UserData userdata) {
				if(code == DKMResultCode.SUCCESS){
					onCallBallWithMessage(context, userdata, ResourcesUtil.getStringFormResouse(context, "wd_regsuccess"));
				}
			}
		});

		ProxyConfig.setThirdLoginListener(new AkListener.onThirdLoginListener() {
			
			@Override
			public void onFinished(int code, UserData userdata) {
				if(code == DKMResultCode.SUCCESS){
					onCallBallWithMessage(context, userdata, ResourcesUtil.getStringFormResouse(context, "wd_loginsuccess"));
				}
			}
		});
		
		ProxyConfig.setChangePassword(new AkListener.onChangePasswordListener() {
			
			@Override
			public void onFinished(int code, UserData userdata) {
				if(code == DKMResultCode.SUCCESS){
					onCallBallWithMessage(context, userdata, ResourcesUtil.getStringFormResouse(context, "wd_passwordchangesuccess"));
				}
			}
		});
	}
	
	/**
	 * Closes the SDK's activities, then, if a callback is stored, sends a SUCCESS DkmLoginResult
	 * whose data holds uid, account, token, review and fb_info from the user data. A JSONException
	 * is only printed, so the callback still runs with whichever fields were put before it.
	 */
	private void onCallBallWithMessage(Activity activity,UserData userdata,String message){
		BaseActivity.closeAllActivity(activity);
		DkmCallBack callback = DKMConfigManager.getCallBack();
		if (callback != null) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("uid", userdata.getUid());
					obj.put("account", userdata.getPassport());
					obj.put("token", userdata.getSessionid());
					obj.put("review", userdata.getReview());
					obj.put("fb_info", userdata.getFb_private());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			callback.onCallback(new DkmLoginResult(DKMResultCode.SUCCESS,
					message, obj));
		}
	}

	public void showSideBar(Context activity) {
	}

	public void hideSideBar(Context context) {
	}

	public void destorySideBarServer(Context context) {

	}

	public void onResume(Activity activity) {
	}

	public void onStop() {
	}

	/**
	 * The callback is stored globally before delegating, so the success listeners set in initSDK
	 * report to this caller too.
	 */
	public void login(final Context context, final DkmCallBack<DkmLoginResult> callback) {
		DKMConfigManager.setCallBack(callback);
		AutoLoginLogic.CheckAndLogin(context, callback);
	}
	
	
	public void FBGameLogin(final Context context, final DkmCallBack<DkmLoginResult> callback) {
		DKMConfigManager.setCallBack(callback);
		AutoLoginLogic.FBGameLogin(context, callback);
		
	}
	
	public void FBGameBind(final Context context, final DkmCallBack<DkmLoginResult> callback) {
		DKMConfigManager.setCallBack(callback);
		AutoLoginLogic.FBGameBind(context, callback);
		
	}
	

	/**
	 * Auto-login is switched off in preferences before the init check, so it is disabled even when
	 * logout returns the not-initialized failure.
	 */
	public void logout(final Context context, final DkmCallBack<DkmBaseResult> callback) {
		SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data",
				"autoLogin", "NO");
		if (!DKMConfigManager.isSDKInit()) {
			if (callback != null) {
				callback.onCallback(new DkmBaseResult(DKMResultCode.FAILURE, "未初始化"));
			}
			return;
		}
		// Clears the session in order: hides the side bar, drops ProxyConfig's user, blocks
		// auto-login, flags Google sign-out and blanks both stored Facebook ids before reporting
		// success.
		hideSideBar(context);
		ProxyConfig.getInstance().setUserData(null);
		UserDateCacheUtil.setCanAutoLogin(context, false);
		GooglePlusHelper.setIsSignOut(true);
		SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data",
				"fb_partner_uid", "");
		SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data",
				"fb_uid", "");
		if (callback != null) {
			callback.onCallback(new DkmBaseResult(DKMResultCode.SUCCESS, "注销成功"));
		}
	}

	/**
	 * Same pattern as login: the stored callback is replaced before AutoLoginLogic switches
	 * account.
	 */
	public void switchAccount(final Context context, final DkmCallBack<DkmLoginResult> callback) {
		DKMConfigManager.setCallBack(callback);
		AutoLoginLogic.SwitchAccount(context, callback);
	}

	/**
	 * 检查用户是否已登录，已登录时保存支付回调
	 */
	public void pay(final Activity context, final String productName, final String price,
			final String cpUid, final String cpRoleId, final String cpRoleName, final String cpServerID,
			final String cpServerName, final String cpTradeSeq, final String productId,
			final String noticeUrl, final String extension, final DkmCallBack<DkmBaseResult> callback) {

		// With no ProxyConfig user, a not-logged-in toast is shown and the callback is neither
		// stored nor invoked; otherwise it replaces the stored callback.
		UserData userData = ProxyConfig.getInstance().getUserData();
		if (userData == null) {
			ToastUtil.showToast(context, "用户未登录");
			return;
		}
		
		DKMConfigManager.setCallBack(callback);
	}

	public void exitGame(Context context) {
		// Clears ProxyConfig's user before shutting down statistics; this class's own mUserData is
		// left as is.
		ProxyConfig.getInstance().setUserData(null);
		sdkStatistics.exitSdk();
	}

	/**
	 * 获取悬浮窗和用户中心是否可用，false-不可用，true-可用
	 */
	public boolean isSideBarCanWork(final Context context) {
		// Reads the flag that initSDK sets to true.
		return UserDateCacheUtil.getUserCenterCanWord(context);
	}

	/**
	 * 生成游戏快捷方式到桌面，需要先在xml里配置权限
	 * <uses-permission android:name="com.android.launcher.permission.INSTALL_SHORTCUT" />
	 */
	public void createShortcut(final Context context) {
		// Broadcasts the launcher's install-shortcut intent, named with the app label, pointing at
		// the package's launch intent and using the app icon.
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		PackageManager packageManager = context.getPackageManager();
		String appName = (String) packageManager.getApplicationLabel(applicationInfo);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());

		// 快捷方式的动作
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// 快捷方式的图标
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, applicationInfo.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		context.sendBroadcast(shortcut);
	}

	public UserData getUserData() {
		return mUserData;
	}

	public UserData getMobileUserData() {
		return mMobileUserData;
	}

	/**
	 * Updates only this class's copy, not ProxyConfig's, and writes it to a file through AppUtil.
	 */
	public void setUserData(UserData userData) {
		mUserData = userData;
		AppUtil.saveDatatoFile(userData);
	}
}

package com.fennerix.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Facebook SDK Manager
 *
 */
public abstract class InterFBSdkManager {

	// ============================ Constant ============================

	/**
	 * FILED是唯一 分享类型常量之一，分享link
	 */
	public static final String SHARE_TYPE_LINK = "share_type_link";

	/**
	 * FILED是唯一 分享类型常量之一，分享Photo
	 */
	public static final String SHARE_TYPE_IMAGE = "share_type_image";

	// ============================ Methods ============================

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 获取KeyHash
	 */
	public abstract void getKeyHash(final Context ctx);

	/**
	 * 初始化
	 */
	public abstract void initSdk(Activity act);

	/**
	 * 获取Facebook的access_token
	 */
	public abstract void FBcurrentAccessToken(String json, FacebookInterface.OnFacebookAccessTokenListener listener);

	/**
	 * Facebook登录
	 */
	public abstract void login(String json, FacebookInterface.OnFacebookLoginListener listener);

	/**
	 * Facebook注销
	 */
	public abstract void logout(String json, FacebookInterface.OnFacebookLogoutListener listener);

	/**
	 * 获取Facebook权限
	 */
	public abstract void FBpermissions(String json, FacebookInterface.OnFacebookPermissionsListener listener);

	/**
	 * 获取Facebook用户信息
	 */
	public abstract void getUserInfo(String json, FacebookInterface.OnFacebookUserInfoListener listener);

	/**
	 * 打开应用后，拿到应用获取到的链接参数
	 */
	public abstract String AppLinksCallback(final Activity act);

	/**
	 * Facebook分享
	 */
	public abstract void FBGameShare(String json, FacebookInterface.OnFacebookGameShareListener listener);

	/**
	 * Facebook邀请
	 */
	public abstract void FBGameInvite(String json, FacebookInterface.OnFacebookGameInviteListener listener);

	/**
	 * Facebook请求回调
	 */
	public abstract void FBGameRequest(String json, FacebookInterface.OnFacebookGameRequestListener listener);

	/**
	 * 调用HTTP请求回调
	 */
	public abstract void FBcallHttpLink(String json, FacebookInterface.OnFacebookCallHttpLinkListener listener);

	/**
	 * onResume
	 */
	public abstract void onResume();

	/**
	 * onPause
	 */
	public abstract void onPause();

	/**
	 * onStart
	 */
	public abstract void onStart();

	/**
	 * onStop
	 */
	public abstract void onStop();

	/**
	 * onDestroy
	 */
	public abstract void onDestroy();
}

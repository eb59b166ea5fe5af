package com.fennerix.sdk.helper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.TreeMap;

/**
 * Google登录: the Google sign-in of the SDK's login, register and bind screens. A screen starts it with
 * initGooglePlus, forwards onStart and onStop, and hands the result of request code 10001 to
 * handleSignInResult, which logs in (or, in bind mode, binds) with the account's id token.
 */
public class GooglePlusHelper {

	/**
	 * A screen must match this code in onActivityResult before calling handleSignInResult.
	 */
	private static final int RC_SIGN_IN = 10001;
	/**
	 * The screen that last started sign-in. The login or bind request of the result is sent with
	 * it.
	 */
	private static Activity mActivity;
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * Kept so that the login and bind requests send the same client id the token was requested
	 * for.
	 */
	private static String mClientId = "";
	private static boolean mIsSignOut = false;

	public static void initGooglePlus(Activity activity) {
		mActivity = activity;
		mClientId = ProxyConfig.getGooglePlusId();
		GoogleSignInOptions signInOptions = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(mClientId)
				.requestEmail()
				.requestId()
				.build();
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
				.build();
		mGoogleApiClient.connect();
		// After a logout the previous account is signed out, so the next sign-in may pick another.
		if (mIsSignOut) {
			// The flag is used once: only the first sign-in after a logout signs out.
			Auth.GoogleSignInApi.signOut(mGoogleApiClient);
			mIsSignOut = false;
		}
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		// The result returns to this activity's onActivityResult with request code 10001.
		activity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	public static void initGooglePlusOnstart() {
		// Does nothing until initGooglePlus has built the client.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	public static void initGooglePlusOnstop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	public static void setIsSignOut(boolean isSignOut) {
		mIsSignOut = isSignOut;
	}

	public static void handleSignInResult(Intent data) {
		GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		// isSuccess is false on cancel as well as on error; both take the failure branch.
		WDLogUtil.i("wd", "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			// A null account sends nothing and shows no tip.
			if (acct != null) {
				TreeMap<String, Object> map = new TreeMap<String, Object>();
				if (!ProxyConfig.isBindMode()) {//登录模式
					map.put("login_type", "6");
					map.put("client_id", mClientId);
					map.put("IdToken", acct.getIdToken());
					AKHttpUtil.ThirdLogin(mActivity, map);
				} else {//绑定模式
					map.put("uid", UserDateCacheUtil.getLastLoginUserId(mActivity));
					map.put("username", UserDateCacheUtil.getLastLoginUser(mActivity));
					map.put("binding_type", "4");
					// This uses getLoginTypeStr, while BindAccountActivity sends getLoginType.
					map.put("account_type", UserDateCacheUtil.getLoginTypeStr(mActivity));
					map.put("client_id", mClientId);
					map.put("IdToken", acct.getIdToken());
					// This bind's answer is for this flow, not for the listener an earlier bind left;
					// bind mode ends with it, so the next Facebook or Google sign-in logs in.
					ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {
						@Override
						public void onFinished(int code, UserData user) {
							// Bind mode ends on any code, success or failure.
							ProxyConfig.setBindMode(false);
						}
					});
					AKHttpUtil.BindV2(mActivity, map);
				}
			}
		} else {
			// A cancelled sign-in also shows the third-party login failure tip.
			AKHttpUtil.showTips(AKHttpApi.THIRDLOGINFAIL);
			WDLogUtil.i("wd", "google 没有成功" + result.getStatus());
		}
	}
}

/*
 * Holds the SDK's process-wide state in statics: string settings read from PlatformConfig by key
 * with a fallback, the login and bind flags, and one slot per server-answer listener. Every
 * setting getter goes through get, so a key missing from PlatformConfig yields the default given
 * there. That default is "" for all settings except orientation and the two "true"/"false" flags.
 * Only the current UserData lives on the singleton instance; everything else is static and
 * reachable without it.
 */
package com.fennerix.proxy.framework;

import android.content.Context;

import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.util.base.PlatformConfig;

/**
 * The SDK's settings (from PlatformConfig, filled from the config asset), its login state, the
 * current user and the listeners of the server's answers.
 */
public class ProxyConfig {
	/**
	 * Created lazily by getInstance, which is synchronized so two threads cannot build two
	 * instances.
	 */
	private static ProxyConfig instance;

	/** Set from the server's login answer (config.pulloff): 1 sends pay to the wallet app. */
	public static int IsPullOff = 0;

	/**
	 * Starts false and changes only through setLoginState; nothing here resets it on logout.
	 */
	private static boolean loginState = false;
	private static boolean bindMode = false;

	private static AkListener.onLoginListener loginListener;
	private static AkListener.onRegisterListener registerListener;
	private static AkListener.onThirdLoginListener thirdLoginListener;
	private static AkListener.onChangePasswordListener changePasswordListener;
	private static AkListener.onAccountBindListener accountBindListener;
	private static AkListener.onForgetAccountListener forgetAccountListener;
	private static AkListener.onOrderListener orderListener;
	private static AkListener.onCheckOrderListener checkOrderListener;
	private static AkListener.onActiveListener activeListener;

	/**
	 * The only instance state; it is null until setUserData is called, so getUserData callers must
	 * handle null.
	 */
	private UserData userData;

	private ProxyConfig() {
	}

	public static synchronized ProxyConfig getInstance() {
		if (instance == null) {
			instance = new ProxyConfig();
		}
		return instance;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	/**
	 * Instance counterpart of the static getters for any key; a missing key gives "".
	 */
	public String getConfig(String key) {
		return get(key, "");
	}

	/**
	 * All setting getters go through here; def is the fallback passed to PlatformConfig.getData.
	 */
	private static String get(String key, String def) {
		return PlatformConfig.getInstance().getData(key, def);
	}

	public static String getGameId() {
		return get("AK_GAME_ID", "");
	}

	public static String getSecretKey() {
		return get("AK_SECRET_KEY", "");
	}

	public static String getPartnerId() {
		return get("AK_PARTNER_ID", "");
	}

	public static String getAdChannel() {
		return get("AK_AD_CHANNEL", "");
	}

	public static String getPkgChannel() {
		return get("AK_PKG_CHANNEL", "");
	}

	public static String getVERSION() {
		return get("AK_SDK_VERSION", "");
	}

	public static String getOrientation() {
		// Orientation is the only string setting with a non-empty default: "landscape" when
		// AK_ORIENTATION is unset.
		return get("AK_ORIENTATION", "landscape");
	}

	public static String getGooglePlusId() {
		return get("AK_GOOGLE_CLIENT_ID", "");
	}

	public static String getCustomQQ() {
		return get("AK_CUSTOM_QQ", "");
	}

	public static String getContentId() {
		return get("AK_CONTENT_ID", "");
	}

	public static String getContent() {
		return get("AK_CONTENT", "");
	}

	public static String getAdwordsId() {
		return get("AK_ADWORDS_ID", "");
	}

	public static String getAdwordsLabel() {
		return get("AK_ADWORDS_LABEL", "");
	}

	public static String getAdwordsValue() {
		return get("AK_ADWORDS_VALUE", "");
	}

	public static boolean isDebugMode() {
		// Only the exact lowercase string "true" turns this on; "TRUE", "1" or an unset key
		// (default "false") all read as false.
		return "true".equals(get("AK_DEBUG", "false"));
	}

	public static boolean isUseSingleResPack() {
		// Same exact-match rule as isDebugMode.
		return "true".equals(get("AK_SINGLE_RES_PACK", "false"));
	}

	public static String getObbDownloadPath(Context context) {
		// Comes from the Context, not from PlatformConfig: it is the absolute path of the app's
		// OBB directory from getObbDir.
		return context.getObbDir().getAbsolutePath();
	}

	// the server: host (no trailing slash) and paths (each starting with "/")
	public static String getHost() {
		return get("AK_HOST", "");
	}

	public static String getUriActive() {
		return get("AK_URI_ACTIVE", "");
	}

	public static String getUriReport() {
		return get("AK_URI_REPORT", "");
	}

	public static String getUriLogin() {
		return get("AK_URI_LOGIN", "");
	}

	public static String getUriRegister() {
		return get("AK_URI_REGISTER", "");
	}

	public static String getUriAccountbind() {
		return get("AK_URI_ACCOUNTBIND", "");
	}

	public static String getUriAccountbindV2() {
		return get("AK_URI_ACCOUNTBIND_V2", "");
	}

	public static String getUriChangePwd() {
		return get("AK_URI_CHANGEPWD", "");
	}

	public static String getUriForgetPwd() {
		return get("AK_URI_FORGETPWD", "");
	}

	public static String getUriThirdlogin() {
		return get("AK_URI_THIRDLOGIN", "");
	}

	public static String getUriFbloginByServer() {
		return get("AK_URI_FBLOGIN_BY_SERVER", "");
	}

	public static String getUriVisitor() {
		return get("AK_URI_VISITOR", "");
	}

	public static String getUriOrder() {
		return get("AK_URI_ORDER", "");
	}

	public static String getUriQueryOrderstatus() {
		return get("AK_URI_QUERY_ORDERSTATUS", "");
	}

	public static String getUriGooglepay() {
		return get("AK_URI_GOOGLEPAY", "");
	}

	public static String getUriGooglewallet() {
		return get("AK_URI_GOOGLEWALLET", "");
	}

	public static String getUriWebpay() {
		return get("AK_URI_WEBPAY", "");
	}

	public static String getUriWebgm() {
		return get("AK_URI_WEBGM", "");
	}

	public static String getFbLoginLog() {
		return get("AK_URI_FBLOGIN_LOG", "");
	}

	// plugin classes, built by AkFactory
	public static String getPluginLogin() {
		return get("AK_PLUGIN_LOGIN", "");
	}

	public static String getPluginGm() {
		return get("AK_PLUGIN_GM", "");
	}

	public static String getPluginURL() {
		return get("AK_PLUGIN_URL", "");
	}

	public static String getPluginPay() {
		return get("AK_PLUGIN_PAY", "");
	}

	/** The statistics plugins, separated by "|". */
	public static String getPluginDA() {
		return get("AK_PLUGIN_DA", "");
	}

	public static String getPluginGoogleDown() {
		return get("AK_PLUGIN_GOOGLEDOWN", "");
	}

	// state
	public static boolean getLoginState() {
		return loginState;
	}

	public static void setLoginState(boolean state) {
		// A plain static write with no notification; readers see the change only on their next
		// getLoginState call.
		loginState = state;
	}

	public static boolean isBindMode() {
		return bindMode;
	}

	public static void setBindMode(boolean mode) {
		// Like loginState, a bare flag with no listener; callers read it back with isBindMode.
		bindMode = mode;
	}

	// listeners: one slot each, the last one set wins
	public static AkListener.onLoginListener getLoginListener() {
		return loginListener;
	}

	public static void setLoginListener(AkListener.onLoginListener listener) {
		loginListener = listener;
	}

	public static AkListener.onRegisterListener getRegisterLitener() {
		return registerListener;
	}

	public static void setRegisterLitener(AkListener.onRegisterListener listener) {
		registerListener = listener;
	}

	public static AkListener.onThirdLoginListener getThirdLoginListener() {
		return thirdLoginListener;
	}

	public static void setThirdLoginListener(AkListener.onThirdLoginListener listener) {
		thirdLoginListener = listener;
	}

	public static AkListener.onChangePasswordListener getChangePassword() {
		return changePasswordListener;
	}

	public static void setChangePassword(AkListener.onChangePasswordListener listener) {
		changePasswordListener = listener;
	}

	public static AkListener.onAccountBindListener getAccountBind() {
		return accountBindListener;
	}

	public static void setAccountBind(AkListener.onAccountBindListener listener) {
		accountBindListener = listener;
	}

	public static AkListener.onForgetAccountListener getForgetAccountListener() {
		return forgetAccountListener;
	}

	public static void setForgetAccountListener(AkListener.onForgetAccountListener listener) {
		forgetAccountListener = listener;
	}

	public static AkListener.onOrderListener getOrderListener() {
		return orderListener;
	}

	public static void setOrderListener(AkListener.onOrderListener listener) {
		orderListener = listener;
	}

	public static AkListener.onCheckOrderListener getCheckOrderListener() {
		return checkOrderListener;
	}

	public static void setCheckOrderListener(AkListener.onCheckOrderListener listener) {
		checkOrderListener = listener;
	}

	public static AkListener.onActiveListener getActiveListener() {
		return activeListener;
	}
}

/*
 * Forwards the game's calls to the plugins and keeps the state they share. The application steps
 * load the config asset into PlatformConfig and set up AkUser. init keeps the activity and runs
 * ContinueInit at once when both storage permissions are held, which builds the plugins; otherwise
 * it starts CheckActivity. Role calls store the last role, send it to the server when a user is
 * logged in, and raise a statistics event. Login and pay counts live in the WDSdkReport
 * preferences, keyed by uid. Lifecycle calls go to AkUser and, for most of them, to AKStatistics.
 */
package com.fennerix.proxy.openapi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.bean.WDRoleParam;
import com.fennerix.proxy.framework.callback.WDResultCallback;
import com.fennerix.proxy.framework.check.CheckActivity;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.proxy.framework.permission.PermissionUtils;
import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.framework.plugin.AkGm;
import com.fennerix.proxy.framework.plugin.AkUrl;
import com.fennerix.proxy.framework.plugin.AkUser;
import com.fennerix.proxy.framework.plugin.IPayPlugin;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.AkSDKUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.utils.x;
import com.fennerix.util.base.PlatformConfig;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's entry point for the game: init, account, role, pay and the activity lifecycle.
 */
public class WDSdk {
	/** The config asset, one JSON object of string values (see PlatformConfig). */
	public static final String CONFIG_FILE = "wd_config.json";
	// role report types (data_type)
	private static final int DATA_CREATE_ROLE = 1;
	private static final int DATA_ENTER_GAME = 2;
	private static final int DATA_LEVEL_UP = 3;
	private static final int DATA_FINISH_GUIDE = 4;

	/**
	 * A lazy singleton; getInstance is synchronized, so only one instance is made even when
	 * several threads call it.
	 */
	private static WDSdk instance;
	/**
	 * Set by init; while it is null, reportLoginSuc and reportPaySuc return without doing
	 * anything.
	 */
	private Activity mActivity;
	private WDResultCallback mResultCallback;
	/**
	 * Set only in ContinueInit.
	 */
	private IPayPlugin payPlugin;
	/**
	 * When true, onBackPressed returns false without asking AkUser.
	 */
	private boolean isCpExitGame = false;
	/**
	 * The last roles passed to createRole, enterGame and roleUpLevel, kept for the getters below.
	 */
	private WDRoleParam onCreateRoleInfo;
	private WDRoleParam onEnterRoleInfo;
	private WDRoleParam onLevelUpRoleInfo;

	private WDSdk() {
	}

	public static synchronized WDSdk getInstance() {
		if (instance == null) {
			instance = new WDSdk();
		}
		return instance;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void runOnMainThread(Runnable runnable) {
		// Posts even when already on the main thread, so the runnable always runs later and never
		// inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public WDResultCallback getResultCallback() {
		return mResultCallback;
	}

	public void setResultCallback(WDResultCallback callback) {
		mResultCallback = callback;
	}

	// --------------------------------------------------
	// application and init

	public void attachBaseContext(Context base) {
		loadConfig(base);
		AkUser.getInstance().attachBaseContext(base);
	}

	public void applicationOnCreate(Context context, Application application) {
		// x.init comes first, so AppUtil, DeviceUtil and the http layer can reach the Application
		// from here on.
		x.init(application);
		loadConfig(context);
		AkUser.getInstance().applicationOnCreate(context);
	}

	/**
	 * Keeps the game activity, loads the config and, once the storage permissions are there
	 * (CheckActivity asks for them), builds the plugins. DKMSDK reports init success (code 1).
	 */
	public void init(Activity activity) {
		mActivity = activity;
		ResourcesUtil.setMainActivity(activity);
		// Usually does nothing after the application steps, because loadConfig keeps a map that is
		// already filled; it matters only when those steps did not run.
		loadConfig(activity);
		WDLogUtil.setIsDebugMode(ProxyConfig.isDebugMode());
		// Both read and write storage permissions must be held to continue here; otherwise only
		// CheckActivity is started.
		if (PermissionUtils.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ContinueInit(activity);
		} else {
			activity.startActivity(new Intent(activity, CheckActivity.class));
		}
	}

	public static void ContinueInit(Activity activity) {
		AkUser.getInstance().init();
		AkGm.getInstance().init();
		AkUrl.getInstance().init();
		// The pay plugin is created by class name from ProxyConfig.getPluginPay and stored on the
		// singleton; another call to ContinueInit replaces it.
		getInstance().payPlugin = (IPayPlugin) AkFactory.newPlugin(ProxyConfig.getPluginPay());
		AKStatistics.getInstance().init(activity);
		AKStatistics.getInstance().initStatisticsSDK(activity);
		AkUser.getInstance().initChannelSDK();
	}

	/**
	 * Reads the config asset once; later calls keep what was loaded.
	 */
	private static void loadConfig(Context context) {
		// A non-empty map means an earlier call loaded the config; a failed load leaves the map
		// empty, so the next call tries again.
		if (!PlatformConfig.getInstance().getMap().isEmpty()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(AkSDKUtil.getAssetConfigs(context, CONFIG_FILE));
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString turns non-string values into text, so numbers and booleans in the
				// asset become strings.
				map.put(key, json.getString(key));
			}
			PlatformConfig.getInstance().setMap(map);
		} catch (Exception e) {
			WDLogUtil.e("WDSdk: fail to load " + CONFIG_FILE, e);
		}
	}

	// --------------------------------------------------
	// account

	public void login() {
		AkUser.getInstance().login();
	}

	public void logout() {
		AkUser.getInstance().logout();
	}

	public void switchAccount() {
		AkUser.getInstance().switchAccount();
	}

	public void FBGameBind() {
		AkUser.getInstance().FBGameBind();
	}

	public void closeFloat() {
		AkUser.getInstance().closeFloat();
	}

	public UserData getUserData() {
		return ProxyConfig.getInstance().getUserData();
	}

	/**
	 * Counts a login of the current user once per session token and reports it to the statistics
	 * plugins (a new user's first login as a registration); returns the user's login count.
	 */
	public int reportLoginSuc() {
		UserData user = getUserData();
		// Nothing is counted without a logged-in user and an activity from init.
		if (user == null || mActivity == null) {
			return 0;
		}
		SharedPreferences sp = mActivity.getSharedPreferences("WDSdkReport", Context.MODE_PRIVATE);
		int count = sp.getInt("login_" + user.getUid(), 0);
		// The same session token as the last counted login means this session was already counted,
		// so the stored count is returned unchanged. Example: the first call with token T stores
		// count 1 and T; a second call with T returns 1; a later token U raises the count to 2.
		if (user.getSessionid().equals(sp.getString("token_" + user.getUid(), null))) {
			return count;
		}
		count++;
		// commit writes synchronously, so the count is saved before any event is sent.
		sp.edit().putInt("login_" + user.getUid(), count).putString("token_" + user.getUid(), user.getSessionid()).commit();
		// Registration is reported only when newuser is "1" and this is that uid's first counted
		// login on this device.
		if ("1".equals(user.getNewuser()) && count == 1) {
			AKStatistics.getInstance().setRegisterWithAccountID(user.getUid());
			AKStatistics.getInstance().setEvent(AKStatistics.REGISTRATION);
		}
		AKStatistics.getInstance().setLoginSuccessBusiness(user.getUid());
		return count;
	}

	/**
	 * Reports the current user's first purchase to the statistics plugins.
	 */
	public void reportPaySuc() {
		UserData user = getUserData();
		if (user == null || mActivity == null) {
			return;
		}
		SharedPreferences sp = mActivity.getSharedPreferences("WDSdkReport", Context.MODE_PRIVATE);
		// Counted on every call for this uid, with no session check; only the first call (count 1)
		// sends the first-pay event.
		int count = sp.getInt("pay_" + user.getUid(), 0) + 1;
		sp.edit().putInt("pay_" + user.getUid(), count).commit();
		if (count == 1) {
			AKStatistics.getInstance().setEvent(AKStatistics.PAY_1th);
		}
	}

	// --------------------------------------------------
	// role

	public void createRole(WDRoleParam roleParam) {
		onCreateRoleInfo = roleParam;
		// The role is stored before reporting, so getOnCreateRoleInfo already returns it while the
		// report and AkUser run.
		reportRole(DATA_CREATE_ROLE, roleParam, "createRole");
		AkUser.getInstance().createRole();
	}

	public void enterGame(WDRoleParam roleParam) {
		onEnterRoleInfo = roleParam;
		reportRole(DATA_ENTER_GAME, roleParam, "enterGame");
		AkUser.getInstance().enterGame();
	}

	public void roleUpLevel(WDRoleParam roleParam) {
		onLevelUpRoleInfo = roleParam;
		reportRole(DATA_LEVEL_UP, roleParam, "roleUpLevel");
		AkUser.getInstance().roleUpLevel();
	}

	public void reportFinishGuide(WDRoleParam roleParam) {
		// Unlike the other role calls, this one stores no role and does not call AkUser.
		reportRole(DATA_FINISH_GUIDE, roleParam, AKStatistics.FINISH_GUIDE);
	}

	/**
	 * The server report needs a logged-in user; the statistics event is raised even without one.
	 */
	private void reportRole(int dataType, WDRoleParam roleParam, String event) {
		if (getUserData() != null) {
			AKHttpUtil.SendPlayerInfo(dataType, roleParam);
		}
		AKStatistics.getInstance().setEvent(event);
	}

	public WDRoleParam getOnCreateRoleInfo() {
		return onCreateRoleInfo;
	}

	public WDRoleParam getOnEnterRoleInfo() {
		return onEnterRoleInfo;
	}

	public WDRoleParam getOnLevelUpRoleInfo() {
		return onLevelUpRoleInfo;
	}

	// --------------------------------------------------
	// pay and exit

	public void pay(WDPayParam param) {
		// Before ContinueInit has run, the payment is dropped with only a log entry, and the game
		// gets no callback from here.
		if (payPlugin != null) {
			payPlugin.pay(param);
		} else {
			WDLogUtil.e("pay no instance for payPlugin");
		}
	}

	public void setIsCpExitGame(boolean isCpExitGame) {
		this.isCpExitGame = isCpExitGame;
	}

	/**
	 * True when the SDK shows its own exit dialog; false leaves the exit to the game (always when
	 * the game said it handles the exit itself).
	 */
	public boolean onBackPressed() {
		// Short-circuit: when the game handles the exit itself, AkUser.onBackPressed is never
		// called.
		return !isCpExitGame && AkUser.getInstance().onBackPressed();
	}

	// --------------------------------------------------
	// the game activity's lifecycle

	public void onCreate(Bundle savedInstanceState) {
		AkUser.getInstance().onCreate(savedInstanceState);
		// Each of these lifecycle steps goes to AkUser first, then to the statistics plugins.
		AKStatistics.getInstance().onCreate(savedInstanceState);
	}

	public void onStart() {
		AkUser.getInstance().onStart();
		AKStatistics.getInstance().onStart();
	}

	public void onResume() {
		AkUser.getInstance().onResume();
		AKStatistics.getInstance().onResume();
	}

	public void onPause() {
		AkUser.getInstance().onPause();
		AKStatistics.getInstance().onPause();
	}

	public void onStop() {
		AkUser.getInstance().onStop();
		AKStatistics.getInstance().onStop();
	}

	public void onRestart() {
		AkUser.getInstance().onRestart();
		AKStatistics.getInstance().onRestart();
	}

	public void onDestroy() {
		AkUser.getInstance().onDestroy();
		AKStatistics.getInstance().onDestroy();
	}

	/**
	 * Only AkUser receives this call and the three below; the statistics plugins do not.
	 */
	public void onNewIntent(Intent intent) {
		AkUser.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AkUser.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState) {
		AkUser.getInstance().onSaveInstanceState(outState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		AkUser.getInstance().onConfigurationChanged(newConfig);
	}
}

package com.fennerix.proxy.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.openapi.WDSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AKHttpUtilTest {
	private SdkServer server;
	private Activity activity;

	/** what one listener received */
	private static class Result {
		int code;
		Object data;
	}

	private final List<Result> results = new ArrayList<Result>();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clear(new File(AppUtil.USER_PATH));
		clear(new File(AppUtil.CONFIG_PATH));
		clear(new File(Environment.getExternalStorageDirectory(), "dkmgame"));
		ProxyConfig.getInstance().setUserData(null);
		server = SdkServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the game activity before the storage permissions are granted: the SDK keeps it and loads
		// its config, and waits for CheckActivity to build its plugins
		WDSdk.getInstance().init(activity);
		ProxyConfig.setLoginListener(new AkListener.onLoginListener() {
			public void onFinished(int code, UserData userData) {
				add(code, userData);
			}
		});
		ProxyConfig.setRegisterLitener(new AkListener.onRegisterListener() {
			public void onFinished(int code, UserData userData) {
				add(code, userData);
			}
		});
		ProxyConfig.setChangePassword(new AkListener.onChangePasswordListener() {
			public void onFinished(int code, UserData userData) {
				add(code, userData);
			}
		});
		ProxyConfig.setForgetAccountListener(new AkListener.onForgetAccountListener() {
			public void onFinished(int code, JSONObject data) {
				add(code, data);
			}
		});
		ProxyConfig.setOrderListener(new AkListener.onOrderListener() {
			public void onFinished(int code, JSONObject data) {
				add(code, data);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void clear(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void add(int code, Object data) {
		Result r = new Result();
		r.code = code;
		r.data = data;
		results.add(r);
	}

	/** runs the main looper until the request's answer reached its listener */
	private Result await() throws InterruptedException {
		int before = results.size();
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (results.size() > before) {
				return results.get(results.size() - 1);
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no answer reached the listener");
	}

	private UserData register(String name, String password, String email) throws InterruptedException {
		AKHttpUtil.Register(activity, name, password, email);
		Result r = await();
		assertEquals(1, r.code);
		return (UserData) r.data;
	}

	@Test
	public void registerThenLoginKeepsTheAccountAndItsPassword() throws Exception {
		UserData registered = register("player01", "secret01", "p01@mail.example");
		assertFalse(registered.getUid().isEmpty());
		assertFalse(registered.getSessionid().isEmpty());
		assertEquals("player01", registered.getPassport());
		assertEquals(registered, ProxyConfig.getInstance().getUserData());

		AKHttpUtil.login(activity, "player01", "secret01", true);
		UserData loggedIn = (UserData) await().data;
		assertEquals(registered.getUid(), loggedIn.getUid());
		assertNotEquals(registered.getSessionid(), loggedIn.getSessionid());
		assertEquals(loggedIn, WDSdk.getInstance().getUserData());

		// the saved-account list and the account cache
		ArrayList<UserData> saved = AppUtil.getAllUserData(activity);
		assertEquals(1, saved.size());
		assertEquals("player01", saved.get(0).getPassport());
		assertEquals("secret01", saved.get(0).getPassword());
		assertEquals("player01", UserDateCacheUtil.getLastLoginUser(activity));
		assertEquals(registered.getUid(), UserDateCacheUtil.getLastLoginUserId(activity));
		assertEquals("secret01", UserDateCacheUtil.getPasswordByUsername(activity, "player01"));
		assertEquals("3", UserDateCacheUtil.getLoginType(activity));
	}

	@Test
	public void theSharedStorageCacheKeepsAccountsTheAppDataLost() throws Exception {
		register("player02", "secret02", "");
		activity.getSharedPreferences("DKMGlobalUserInfo", 0).edit().clear().commit();

		assertEquals("secret02", UserDateCacheUtil.getPasswordByUsername(activity, "player02"));
		assertTrue(UserDateCacheUtil.getAllLoginUserBySDCard(activity).contains("player02"));
	}

	@Test
	public void loginFailuresReachTheListenerWithTheServerCode() throws Exception {
		UserData registered = register("player03", "secret03", "");

		AKHttpUtil.login(activity, "player03", "wrong03", true);
		Result wrong = await();
		assertEquals(503, wrong.code);
		assertNull(wrong.data);
		assertEquals(registered, ProxyConfig.getInstance().getUserData());

		AKHttpUtil.login(activity, "nobody99", "secret03", true);
		assertEquals(509, await().code);

		AKHttpUtil.Register(activity, "player03", "other03", "");
		assertEquals(511, await().code);
	}

	@Test
	public void guestLoginTwiceOnOneDeviceIsOneAccount() throws Exception {
		AppUtil.saveLocalConfigData(AppUtil.CONFIG_PATH + "WDGlobalAFId.cfg", "AppsFlyerID", "1700000000-42");

		AKHttpUtil.GuestLogin(activity);
		UserData first = (UserData) await().data;
		AKHttpUtil.GuestLogin(activity);
		UserData second = (UserData) await().data;

		assertEquals("afid_1700000000-42", server.lastRequest("/sdk/visitor").get("device"));
		assertEquals(first.getUid(), second.getUid());
		assertNotEquals(first.getSessionid(), second.getSessionid());
		assertTrue(UserDateCacheUtil.isGuestLogin(activity));
		assertFalse(UserDateCacheUtil.isBind(activity));
		assertEquals("1", UserDateCacheUtil.getLoginType(activity));
		assertEquals(second.getSessionid(), UserDateCacheUtil.getToken(activity));
		assertEquals(second, ProxyConfig.getInstance().getUserData());
	}

	@Test
	public void changePasswordKeepsTheUserAndTakesTheNewPassword() throws Exception {
		UserData registered = register("player04", "secret04", "");

		AKHttpUtil.ChangePassword(activity, "player04", "wrong04", "newpass04");
		assertEquals(505, await().code);

		AKHttpUtil.ChangePassword(activity, "player04", "secret04", "newpass04");
		Result changed = await();
		assertEquals(1, changed.code);
		UserData user = (UserData) changed.data;
		assertEquals(registered.getUid(), user.getUid());
		assertEquals(registered.getSessionid(), user.getSessionid());
		assertEquals(registered.getUid(), ProxyConfig.getInstance().getUserData().getUid());
		assertEquals("newpass04", UserDateCacheUtil.getPasswordByUsername(activity, "player04"));
		assertEquals("newpass04", AppUtil.getAllUserData(activity).get(0).getPassword());

		AKHttpUtil.login(activity, "player04", "secret04", true);
		assertEquals(503, await().code);
		AKHttpUtil.login(activity, "player04", "newpass04", true);
		assertEquals(1, await().code);
	}

	@Test
	public void forgetPasswordChecksTheAccountsEmail() throws Exception {
		register("player05", "secret05", "p05@mail.example");

		AKHttpUtil.ForgetPassword(activity, "player05", "p05@mail.example");
		assertEquals(1, await().code);
		AKHttpUtil.ForgetPassword(activity, "player05", "other@mail.example");
		assertEquals(507, await().code);
		AKHttpUtil.ForgetPassword(activity, "nobody99", "p05@mail.example");
		assertEquals(509, await().code);
	}

	@Test
	public void anOrderIsMadeForTheUserAndTheRole() throws Exception {
		UserData user = register("player06", "secret06", "");
		WDPayParam pay = new WDPayParam();
		pay.setProductId("com.game.gem60");
		pay.setPrice("0.99");
		pay.setCpBill("cp-1");
		pay.setRoleId("r1");
		pay.setRoleName("Hero");
		pay.setRoleLevel("12");
		pay.setServerId("s1");
		pay.setServerName("Server 1");
		pay.setExtension("ext");
		pay.setPayWay("2");
		pay.setPayChannel("1");

		AKHttpUtil.getOrder(activity, user.getUid(), null, pay);
		Result r = await();

		assertEquals(1, r.code);
		JSONObject data = (JSONObject) r.data;
		Map<String, String> order = server.lastOrder();
		assertEquals(order.get("orderid"), data.getString("orderid"));
		assertEquals("com.game.gem60", data.getString("product_id"));
		assertEquals(1, data.getInt("partner"));
		assertEquals(user.getUid(), order.get("uid"));
		assertEquals("r1", order.get("role_id"));
		assertEquals("12", order.get("role_level"));
		assertEquals("0.99", order.get("money"));
		assertEquals("cp-1", order.get("game_orderid"));
		assertNull(order.get("pay_notify_url"));

		AKHttpUtil.getOrder(activity, "999999", null, pay);
		assertEquals(509, await().code);
	}

	@Test
	public void requestsAreSignedWithTheGameIdTheirFieldsTheTimeAndTheSecret() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.MD5("abc"));

		JSONObject login = AKHttpUtil.createLoginParams("player07", "secret07");
		String time = login.getString("time");
		assertEquals(md5("1001yah$player07yah$" + time + "@a7f3c2e9d41b8605"), login.getString("sign"));
		assertEquals(md5("secret07"), login.getString("password"));
		assertEquals("1001", login.getString("gameid"));
		assertEquals("gp", login.getString("referer"));
		assertEquals("xkytw_gp", login.getString("game_pkg"));
		assertEquals("1.0.0", login.getString("sdk_ver"));
		assertEquals("1", login.getString("partner_type"));

		JSONObject change = AKHttpUtil.createChangepasswordParams("player07", "secret07", "newpass07");
		assertEquals(md5("1001yah$player07yah$" + md5("newpass07") + "yah$" + change.getString("time")
				+ "@a7f3c2e9d41b8605"), change.getString("sign"));

		// what goes over the wire: every field in the query string of the configured url
		AKHttpUtil.login(activity, "player07", "secret07", true);
		assertEquals(509, await().code);
		Map<String, String> sent = server.lastRequest("/sdk/login");
		assertEquals("player07", sent.get("username"));
		assertEquals(md5("secret07"), sent.get("password"));
		assertEquals(md5("1001yah$player07yah$" + sent.get("time") + "@a7f3c2e9d41b8605"), sent.get("sign"));
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}

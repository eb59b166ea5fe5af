/*
 * Tests the account requests and the local caches behind registration, guest login and login. It
 * runs under Robolectric against a local SDK server that each test starts fresh. setUp wipes the
 * saved user and config files, clears the cached user, starts the server, builds an activity and
 * initializes the SDK with it, then routes both the login and the register listener into one
 * shared results list. Each test fires one request at a time and calls await, which drives the
 * main looper until a new result arrives. tearDown stops the server so no state carries into the
 * next test.
 */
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
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.openapi.WDSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import org.json.JSONObject;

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
		/**
		 * The code the listener was called with; register treats 1 as success, and the login in
		 * the signing test is expected to get 509.
		 */
		int code;
		Object data;
	}

	/**
	 * Filled by both listeners; await only returns entries added after it was called, so an
	 * earlier answer never satisfies a later wait.
	 */
	private final List<Result> results = new ArrayList<Result>();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears files saved by earlier tests, because accounts and config on disk outlive a
		// single test and would leak into the next one.
		clear(new File(AppUtil.USER_PATH));
		clear(new File(AppUtil.CONFIG_PATH));
		clear(new File(Environment.getExternalStorageDirectory(), "dkmgame"));
		// ProxyConfig is a singleton that lives across tests, so the logged-in user from an
		// earlier test must be dropped by hand.
		ProxyConfig.getInstance().setUserData(null);
		server = SdkServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the game activity before the storage permissions are granted: the SDK keeps it and loads
		// its config, and waits for CheckActivity to build its plugins
		WDSdk.getInstance().init(activity);
		// Both listeners feed the same list, so await cannot tell a register answer from a login
		// answer; tests must not have two requests in flight.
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
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Deletes only the entries directly inside dir; listFiles gives null for a missing directory,
	 * which is skipped, and File.delete leaves non-empty subdirectories in place.
	 */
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
		// Counts the results seen so far: with two stored, the loop returns as soon as a third
		// arrives, and it returns that newest one.
		int before = results.size();
		// Wall-clock limit of 10 seconds; each round runs the queued main-looper tasks, then
		// sleeps 10 ms so an answer from another thread has time to post its callback.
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

	/**
	 * Registers and fails the test unless the listener reports code 1; returns the UserData the
	 * listener received.
	 */
	private UserData register(String name, String password, String email) throws InterruptedException {
		AKHttpUtil.Register(activity, name, password, email);
		Result r = await();
		assertEquals(1, r.code);
		return (UserData) r.data;
	}

	@Test
	public void thePrivateCacheKeepsAccountsThePreferencesLost() throws Exception {
		register("player02", "secret02", "");
		// Wipes the preferences file, so the assertions below can only pass if the account was
		// also stored somewhere else.
		activity.getSharedPreferences("DKMGlobalUserInfo", 0).edit().clear().commit();

		assertEquals("secret02", UserDateCacheUtil.getPasswordByUsername(activity, "player02"));
		assertTrue(UserDateCacheUtil.getAllLoginUser(activity).contains("player02"));
		// no other app reads the accounts from shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dkmgame/data.txt").exists());
		// The first saved user file must not lie under the directory two levels above
		// CONFIG_PATH's own directory.
		assertFalse(AppUtil.getAllUserData(activity).get(0).getPath().startsWith(new File(AppUtil.CONFIG_PATH).getParentFile().getParent()));

		// The saved login JSON is read back as exactly the same string.
		AKHttpUtil.saveLoginInfo("{\"uid\":\"42\"}");
		assertEquals("{\"uid\":\"42\"}", AKHttpUtil.getLoginInfo());
	}

	@Test
	public void aManifestWithoutMetaDataHasNoValue() {
		// The test manifest has no meta-data, so lookup of any key yields null.
		assertNull(AkSDKUtil.getMetaData(activity, "AK_GAME_ID"));
	}

	@Test
	public void guestLoginTwiceOnOneDeviceIsOneAccount() throws Exception {
		// Stores a device id in the config file; the guest request then sends it with the prefix
		// afid_, as checked below.
		AppUtil.saveLocalConfigData(AppUtil.CONFIG_PATH + "WDGlobalAFId.cfg", "AppsFlyerID", "1700000000-42");

		AKHttpUtil.GuestLogin(activity);
		UserData first = (UserData) await().data;
		AKHttpUtil.GuestLogin(activity);
		// A second guest login on the same device must return the same uid with a new session id.
		UserData second = (UserData) await().data;

		assertEquals("afid_1700000000-42", server.lastRequest("/sdk/visitor").get("device"));
		assertEquals(first.getUid(), second.getUid());
		assertNotEquals(first.getSessionid(), second.getSessionid());
		// After a guest login the cache reports guest, not bound, login type "1", third login type
		// 1, and a token equal to the latest session id.
		assertTrue(UserDateCacheUtil.isGuestLogin(activity));
		assertFalse(UserDateCacheUtil.isBind(activity));
		assertEquals("1", UserDateCacheUtil.getLoginType(activity));
		assertEquals(1, UserDateCacheUtil.getThirdLoginType(activity));
		assertEquals(second.getSessionid(), UserDateCacheUtil.getToken(activity));
		assertEquals(second, ProxyConfig.getInstance().getUserData());
	}

	@Test
	public void requestsAreSignedWithTheGameIdTheirFieldsTheTimeAndTheSecret() throws Exception {
		// The sign is the MD5 of game id 1001, username and time joined by "yah$", followed by "@"
		// and a fixed key; for a time T that is md5("1001yah$player07yah$" + T + "@" + key).
		JSONObject login = AKHttpUtil.createLoginParams("player07", "secret07");
		assertEquals(md5("1001yah$player07yah$" + login.getString("time") + "@a7f3c2e9d41b8605"), login.getString("sign"));
		// The password goes out as the lower-case hex MD5 of the plain text, never the plain text.
		assertEquals(md5("secret07"), login.getString("password"));
		// For a password change, the MD5 of the new password sits between the username and the
		// time in the signed text.
		JSONObject change = AKHttpUtil.createChangepasswordParams("player07", "secret07", "newpass07");
		assertEquals(md5("1001yah$player07yah$" + md5("newpass07") + "yah$" + change.getString("time")
				+ "@a7f3c2e9d41b8605"), change.getString("sign"));

		// what goes over the wire: the fields in the query string of the configured url
		AKHttpUtil.login(activity, "player07", "secret07", true);
		// The login is expected to be refused with 509, but the server still records the request,
		// so its fields can be checked.
		assertEquals(509, await().code);
		Map<String, String> sent = server.lastRequest("/sdk/login");
		assertEquals("player07", sent.get("username"));
		assertEquals("1001", sent.get("gameid"));
		assertEquals(md5("secret07"), sent.get("password"));
		assertEquals(md5("1001yah$player07yah$" + sent.get("time") + "@a7f3c2e9d41b8605"), sent.get("sign"));
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; b & 0xff turns each signed byte into 0..255 so it
	 * prints as exactly two digits, for example -1 as ff.
	 */
	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}

package com.fennerix.proxy.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.braroto.jxcq.WDGameSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class WDSdkTest {
	private SdkServer server;
	private Activity activity;
	private UserData user;

	@Before
	public void setUp() {
		server = SdkServer.start();
		UnityPlayer.messages.clear();
		AppsFlyerLib.events.clear();
		AppEventsLogger.events.clear();
		WDGameSdk.isInitSuccess = false;
		WDGameSdk.isUnityCallInitWait = false;
		ProxyConfig.getInstance().setUserData(null);
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	private void initAndRegister(String name) throws Exception {
		WDGameSdk.getInstance().initWDSdk(null, activity);
		shadowOf(Looper.getMainLooper()).idle();
		ProxyConfig.setRegisterLitener(new AkListener.onRegisterListener() {
			public void onFinished(int code, UserData userData) {
				user = userData;
			}
		});
		AKHttpUtil.Register(activity, name, "secret10", "");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user != null;
			}
		});
	}

	@Test
	public void theGameAskingEarlyGetsOnInitSuccOnceTheSdkIsUp() {
		WDGameSdk.initSDK();
		WDGameSdk.getInstance().initWDSdk(null, activity);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(WDGameSdk.isInitSuccess);
		assertTrue(UnityPlayer.messages.contains("UIRoot_MB(Clone).onInitSucc()"));
		assertEquals(activity, WDSdk.getInstance().getActivity());
	}

	@Test
	public void enteringTheGameKeepsTheRoleAndReportsIt() throws Exception {
		initAndRegister("player10");

		WDGameSdk.setRoleData("enterServer", "r10", "Hero", "12", "s1", "Server 1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/sdk/report") != null;
			}
		});

		Map<String, String> report = server.lastRequest("/sdk/report");
		assertEquals(user.getUid(), report.get("uid"));
		assertEquals("r10", report.get("role_id"));
		assertEquals("12", report.get("role_level"));
		assertEquals("s1", report.get("server_id"));
		assertEquals("2", report.get("data_type"));
		assertEquals("r10", WDSdk.getInstance().getOnEnterRoleInfo().getRoleId());
		assertTrue(AppEventsLogger.events.contains("logEvent:enterGame"));
	}

	@Test
	public void aLoginIsCountedOncePerSessionAndANewUsersFirstIsARegistration() throws Exception {
		initAndRegister("player11");

		assertEquals(1, WDSdk.getInstance().reportLoginSuc());
		assertEquals(1, WDSdk.getInstance().reportLoginSuc());
		int registrations = 0;
		for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.events) {
			if (e.getKey().equals("af_complete_registration")) {
				registrations++;
			}
		}
		assertEquals(1, registrations);
		assertTrue(AppEventsLogger.events.contains("logEvent:" + AKStatistics.REGISTRATION));

		user = null;
		ProxyConfig.setLoginListener(new AkListener.onLoginListener() {
			public void onFinished(int code, UserData userData) {
				user = userData;
			}
		});
		AKHttpUtil.login(activity, "player11", "secret10", true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user != null;
			}
		});
		assertNotNull(user);
		assertEquals(2, WDSdk.getInstance().reportLoginSuc());
	}
}

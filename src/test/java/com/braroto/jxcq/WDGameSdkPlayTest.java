/*
 * Exercises the SDK's role reports, pay, exit dialog, float button and statistics events through
 * WDGameSdk, as the game calls them. It checks the SdkServer's requests, the game activity's
 * started activities and dialogs, and the event lists of AppsFlyerLib and AppEventsLogger. setUp
 * clears those event lists and gives the device an accelerometer. Each test starts its own game
 * activity, since some tests must set server or locale state first.
 */
package com.braroto.jxcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.android.vending.billing.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fennerix.proxy.framework.global.GameRun;
import com.fennerix.sdk.activity.AutoLoginActivity;
import com.fennerix.sdk.activity.FirstLoginActivity;
import com.fennerix.util.base.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import standin.SdkServer;

/**
 * The game's role data, pay, exit, float and statistics jobs, run from the game activity with the game
 * calling WDGameSdk as it does.
 */
@RunWith(RobolectricTestRunner.class)
public class WDGameSdkPlayTest {
	private SdkServer server;
	private UnityPlayerNativeActivity game;
	private SensorManager sensors;

	@Before
	public void setUp() {
		server = SdkServer.start();
		// These event lists are static, so without the clear an earlier test's events would be
		// counted here.
		AppsFlyerLib.events.clear();
		AppEventsLogger.events.clear();
		// the device's accelerometer, which the SDK's shake listener listens to
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shake in the first test is sent through this sensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the game's role call; returns once the role report reached the server */
	private void role(String type, final String dataType) throws Exception {
		// Every role call uses the same role and server and only the type changes. Each type maps
		// to its own data_type at the server, from createrole as 1 to loginGameRole as 4.
		WDGameSdk.setRoleData(type, "r7", "Hero", "12", "s1", "Server 1");
		GameRun.await(type + " at the server", new GameRun.Condition() {
			public boolean holds() {
				Map<String, String> report = server.lastRequest("/sdk/report");
				return report != null && dataType.equals(report.get("data_type"));
			}
		});
	}

	/** the game's pay call for 60 gold at 600 cents; returns once the server answered the order */
	private void payGold() throws Exception {
		WDGameSdk.pay("gold_60", "ext", "600", "60 Gold", "a bag of gold", "cp-1", "s1", "Server 1", "r7", "Hero", "12");
		GameRun.await("the order", new GameRun.Condition() {
			public boolean holds() {
				// Either a purchase flow or any started screen ends the wait, since the order may
				// go to the store purchase, a wallet app, its store page or a login screen.
				return shadowOf(game).getLastIntentSenderRequest() != null || shadowOf(game).peekNextStartedActivity() != null;
			}
		});
	}

	/** the float button on the game's screen, or null */
	private ImageView floatButton() {
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			// The float is taken to be the first visible ImageView directly in the decor view, so
			// a hidden one counts as absent.
			if (child instanceof ImageView && child.getVisibility() == View.VISIBLE) {
				return (ImageView) child;
			}
		}
		return null;
	}

	/** taps the float and, in its menu, the close button */
	private void closeFloat() {
		// Needs a visible float; otherwise floatButton's null makes this throw. The close button
		// sits in the dialog the tap opens.
		floatButton().performClick();
		GameRun.idle();
		ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getViewID(game, "btn_closefloat")).performClick();
		GameRun.idle();
	}

	private int messages() {
		synchronized (UnityPlayer.messages) {
			return UnityPlayer.messages.size();
		}
	}

	@Test
	public void roleDataReachesTheServerAndEnteringShowsTheFloatThatCloseHidesAndShakeShows() throws Exception {
		game = GameRun.start();
		String uid = GameRun.loginAsGuest(game);
		// A guest login alone shows the float; it is closed here so that enterServer can be seen
		// to show it again.
		closeFloat();
		assertNull(floatButton());

		role("createrole", "1");
		// createrole does not show the float, but enterServer does.
		assertNull(floatButton());
		role("enterServer", "2");
		assertNotNull(floatButton());
		role("levelup", "3");
		role("loginGameRole", "4");
		Map<String, String> report = server.lastRequest("/sdk/report");
		assertEquals(uid, report.get("uid"));
		assertEquals("r7", report.get("role_id"));
		assertEquals("12", report.get("role_level"));
		assertEquals("s1", report.get("server_id"));

		closeFloat();
		assertNull(floatButton());
		// A reading of 20 on x, with 9.8 on z, is sent as a shake, and it brings the closed float
		// back.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20f, 0f, 9.8f}).build());
		GameRun.idle();
		assertNotNull(floatButton());
	}

	@Test
	public void payMakesTheOrderInTheGamesPriceAndAnUnpaidPurchaseGivesTheGameNothing() throws Exception {
		game = GameRun.start();
		String uid = GameRun.loginAsGuest(game);
		role("enterServer", "2");
		int before = messages();

		payGold();
		Map<String, String> order = server.lastOrder();
		// The game's price of 600 cents becomes 6.00 in the order.
		assertEquals("6.00", order.get("money"));
		assertEquals(uid, order.get("uid"));
		assertEquals("gold_60", order.get("product_id"));
		assertEquals("cp-1", order.get("game_orderid"));
		assertEquals("r7", order.get("role_id"));

		// A cancelled purchase leaves the order at status 0, sends no googlepay request and gives
		// the game no message.
		assertEquals(Activity.RESULT_CANCELED, GameRun.answerPurchase(game));
		GameRun.idle();
		assertEquals("0", server.lastOrder().get("status"));
		assertNull(server.lastRequest("/sdk/googlepay"));
		assertEquals(before, messages());
	}

	@Test
	public void exitShowsTheSdksExitDialog() throws Exception {
		game = GameRun.start();

		WDGameSdk.exitSDK();
		GameRun.idle();

		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(ResourcesUtil.getStringFormResouse(game, "wd_exitgame"), shadowOf(exit).getTitle());
		// The negative button only dismisses the dialog: the game keeps running and gets no
		// onExitSucc.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameRun.idle();
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());
		assertFalse(GameRun.gameGot("onExitSucc"));
	}

	@Test
	public void statisticsPluginsReceiveTheRegistrationRoleAndPayEvents() throws Exception {
		game = GameRun.start();
		GameRun.loginAsGuest(game);
		role("createrole", "1");
		role("enterServer", "2");
		role("levelup", "3");
		role("loginGameRole", "4");
		// Marks the next purchase as paid, so this pay completes and raises the pay event.
		PlayStore.setNextPurchasePaid(true);
		payGold();
		GameRun.answerPurchase(game);
		// The test waits for ActiveNew as the pay event, then checks the registration and role
		// events, which are expected to be logged by then.
		GameRun.await("the pay event", new GameRun.Condition() {
			public boolean holds() {
				synchronized (AppEventsLogger.class) {
					return AppEventsLogger.events.contains("logEvent:ActiveNew");
				}
			}
		});

		synchronized (AppEventsLogger.class) {
			assertTrue(AppEventsLogger.events.containsAll(Arrays.asList("logEvent:Registration",
					"logEvent:createRole", "logEvent:enterGame", "logEvent:roleUpLevel", "logEvent:newRole_finishguide")));
		}
		// AppsFlyer gets the registration first, then the tutorial completion with content id 1.
		assertEquals("af_complete_registration", AppsFlyerLib.events.get(0).getKey());
		Map.Entry<String, Map<String, Object>> tutorial = AppsFlyerLib.events.get(1);
		assertEquals("af_tutorial_completion", tutorial.getKey());
		assertEquals("1", tutorial.getValue().get("af_content_id"));
		assertEquals("tutorial", tutorial.getValue().get("af_content"));
	}

	// ---------------------------------------------------------------- the rules these jobs rest on

	@Test
	public void aLoginUnderReviewShowsNoFloat() throws Exception {
		// With this server flag set to 1 at login, no float is shown.
		server.review = 1;
		game = GameRun.start();
		GameRun.loginAsGuest(game);
		assertNull(floatButton());
	}

	@Test
	public void payBeforeAnyLoginOpensTheLoginAndMakesNoOrder() throws Exception {
		game = GameRun.start();

		WDGameSdk.pay("gold_60", "ext", "600", "60 Gold", "a bag of gold", "cp-1", "s1", "Server 1", "r7", "Hero", "12");
		GameRun.idle();

		// the login choice, or the auto login of an account saved on this device
		String login = shadowOf(game).getNextStartedActivity().getComponent().getClassName();
		// Either login screen may open, depending on whether an account is saved on the device,
		// and no order request is made.
		assertTrue(login, login.equals(FirstLoginActivity.class.getName()) || login.equals(AutoLoginActivity.class.getName()));
		assertNull(server.lastRequest("/sdk/order"));
	}

	@Test
	public void anOrderForTheWalletAppGoesToTheWalletOrItsStorePageAndAWalletFailureReachesTheGame() throws Exception {
		// Makes the server route this product to a wallet app, given by package, wallet product id
		// and name.
		server.setWalletApp("com.wallet.pay", "wallet_gold_60", "Wallet");
		game = GameRun.start();
		GameRun.loginAsGuest(game);
		role("enterServer", "2");

		// not installed: its store page
		payGold();
		Intent store = shadowOf(game).getNextStartedActivity();
		// When the wallet is not installed, the pay opens the wallet's store page.
		assertEquals("https://play.google.com/store/apps/details?id=com.wallet.pay", store.getDataString());

		// installed: the wallet gets the order
		ComponentName walletScreen = new ComponentName("com.wallet.pay", "com.wallet.pay.PayActivity");
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(walletScreen);
		// The launcher intent filter lets the package manager resolve the wallet's launch screen,
		// which makes it count as installed.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(walletScreen, launcher);
		payGold();
		Intent wallet = shadowOf(game).getNextStartedActivity();
		assertEquals(walletScreen, wallet.getComponent());
		assertEquals("wallet_gold_60", wallet.getStringExtra("WalletProductId"));
		// The wallet gets its own product id, a type of 33, and payInfo JSON holding the order id
		// and the 6.00 price.
		assertEquals(33, wallet.getIntExtra("type", 0));
		JSONObject payInfo = new JSONObject(wallet.getStringExtra("payInfo"));
		assertEquals(server.lastOrder().get("orderid"), payInfo.getString("orderid"));
		assertEquals("6.00", payInfo.getString("price"));

		// the wallet comes back to the game with its failure
		Intent answer = new Intent(game, UnityPlayerNativeActivity.class);
		answer.putExtra("walletcode", 11);
		answer.putExtra("walletmsg", "{msg:'cancelled'}");
		// The wallet's answer comes back to the game as a new intent, and a walletcode of 11
		// reaches the game as onPayUserExit.
		ReflectionHelpers.callInstanceMethod(game, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, answer));
		GameRun.idle();
		assertTrue(GameRun.gameGot("onPayUserExit"));
	}

	@Test
	public void payOnADeviceWithADecimalCommaOrdersThePriceWithAPoint() throws Exception {
		Locale device = Locale.getDefault();
		// A German locale writes decimals with a comma, yet the order must still carry 6.00. The
		// default locale is put back in finally, so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			game = GameRun.start();
			GameRun.loginAsGuest(game);
			payGold();
			assertEquals("6.00", server.lastOrder().get("money"));
		} finally {
			Locale.setDefault(device);
		}
	}
}

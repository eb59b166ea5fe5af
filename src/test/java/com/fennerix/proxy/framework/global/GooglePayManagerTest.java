/*
 * Drives the game's Google Play purchase from start to finish under Robolectric. Before each test,
 * a local SDK server and the game are started, a guest logs in and a role enters server s1, and
 * then one product is paid for. The first test lets the flow finish, then checks the result sent
 * to the game, the server's order status and that no purchase is left owned. The second test
 * leaves a verified purchase unconsumed and checks that a new billing init followed by a restore
 * consumes it. The helpers read shared state: the game's result list, guarded by its own lock, and
 * the billing service's list of owned purchases.
 */
package com.fennerix.proxy.framework.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PlayStore;
import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.WDGameSdk;
import com.fennerix.plugin.pay.google.util.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {
	private SdkServer server;
	private UnityPlayerNativeActivity game;
	/** the SDK's results to the game, as "code json" */
	private List<String> results;

	@Before
	public void setUp() throws Exception {
		server = SdkServer.start();
		game = GameRun.start();
		results = GameRun.results();
		// Paying needs a logged-in user and an entered role, so every test starts with both in
		// place.
		GameRun.loginAsGuest(game);
		WDGameSdk.setRoleData("enterServer", "r7", "Hero", "12", "s1", "Server 1");
		GameRun.idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the game's pay call; returns once the Google Play purchase screen is open */
	private void payGold() throws Exception {
		WDGameSdk.pay("gold_60", "ext", "600", "60 Gold", "a bag of gold", "cp-1", "s1", "Server 1", "r7", "Hero", "12");
		// The purchase screen opens asynchronously. Waiting for Robolectric's last intent-sender
		// request keeps answerPurchase from running before the screen exists.
		GameRun.await("the purchase screen", new GameRun.Condition() {
			public boolean holds() {
				return shadowOf(game).getLastIntentSenderRequest() != null;
			}
		});
	}

	private List<String> paid() {
		List<String> paid = new ArrayList<String>();
		// The list is copied under its own lock, so an append during the scan cannot break the
		// iteration.
		synchronized (results) {
			for (String result : results) {
				// Keeps only results with code 9. For example, "9 {...}" is kept and "1 {...}" is
				// dropped.
				if (result.startsWith("9 ")) {
					paid.add(result);
				}
			}
		}
		return paid;
	}

	private int owned() throws Exception {
		// Asks billing API version 3 for in-app purchases with no continuation token. The size of
		// the purchase-data list is the number of purchases still held.
		return IInAppBillingService.Stub.asInterface(null).getPurchases(3, game.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReportedToTheGame() throws Exception {
		PlayStore.setNextPurchasePaid(true);
		payGold();
		GameRun.answerPurchase(game);
		GameRun.await("the pay result", new GameRun.Condition() {
			public boolean holds() {
				return !paid().isEmpty();
			}
		});

		// substring(2) drops the "9 " prefix, leaving the JSON body.
		JSONObject result = new JSONObject(paid().get(0).substring(2));
		assertEquals(server.lastOrder().get("orderid"), result.getString("orderid"));
		assertEquals("s1", result.getString("server_id"));
		assertEquals("r7", result.getString("roleid"));
		// Status 1 on the order and zero owned purchases together show that the token was verified
		// and then consumed.
		assertEquals("1", server.lastOrder().get("status"));
		assertEquals(0, owned());
	}

	@Test
	public void restoreConsumesAPurchaseTheServerHadAlreadyVerified() throws Exception {
		PlayStore.setNextPurchasePaid(true);
		payGold();
		GameRun.answerPurchase(game);
		// the server verifies the token, but its answer is not handled (as if the game stopped here)
		long deadline = System.currentTimeMillis() + 10000;
		// Polls only the server's order status every 20 ms and gives up after 10 s. The next
		// assertion then requires the purchase to be still held.
		while (!"1".equals(server.lastOrder().get("status")) && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals(1, owned());

		// the next start inits billing and restores what Google Play still holds unconsumed
		final List<String> restored = new ArrayList<String>();
		GoogleOpenApi.getInstance().initGooglePaySdk(game, new GoogleInterface.OnGoogleInitListener() {
			@Override
			public void onGoogleInitFinished(int status, String msg) {
				// The restore starts only after init reports back through this listener.
				GoogleOpenApi.getInstance().googleRestoreOrderId();
			}
		}, new GoogleInterface.OnGooglePayListener() {
			@Override
			public void onGooglePayFinished(int status, Purchase purchase) {
				// the verification answer of the first run, handled late
			}
		}, new GoogleInterface.OnGoogleRestoreOrderListener() {
			@Override
			public void onGoogleRestoreOrderFinished(int status, String msg) {
				restored.add(status + " " + msg);
			}
		});
		GameRun.await("the restore", new GameRun.Condition() {
			public boolean holds() {
				return !restored.isEmpty();
			}
		});

		// Each report is the status and message joined by a space. The first report must have
		// status 1 and a message matching the pattern, and the whole list is the failure text.
		assertTrue(restored.toString(), restored.get(0).matches("1 GPA\\..*:424"));
		assertEquals(0, owned());
	}
}

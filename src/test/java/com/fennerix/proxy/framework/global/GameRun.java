package com.fennerix.proxy.framework.global;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.WDGameSdk;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.callback.WDResultCallback;
import com.fennerix.proxy.framework.floatview.FloatManager;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.activity.FirstLoginActivity;
import com.fennerix.util.base.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: starts the game with the SDK initialised as the game does, logs in through the login
 * screens, and answers the screens (the Facebook, Google and Google Play stand-ins) that an activity
 * starts for a result.
 */
public class GameRun {

	/**
	 * The game activity of a new game process, which initialises the SDK (storage permissions
	 * granted, plugins built): nobody logged in, no accounts saved on the device, no Facebook login
	 * under way, no float, nothing sent to the game yet.
	 */
	public static UnityPlayerNativeActivity start() {
		// Resets what one test leaves behind: saved accounts, the logged-in user, the Facebook
		// login flag, the float and the game's messages.
		clearSavedUsers();
		ProxyConfig.getInstance().setUserData(null);
		AutoLoginLogic.facebookLogging = false;
		FloatManager.getInstance().closeFloat();
		// Readers of the messages lock on the same list.
		synchronized (UnityPlayer.messages) {
			UnityPlayer.messages.clear();
		}
		// Granted before the game is built, so the init runs through instead of opening
		// CheckActivity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		// Runs the work the init posts to the main looper.
		idle();
		return game;
	}

	/** The game's switch account, which opens the login choice screen; returns that screen. */
	public static FirstLoginActivity openLoginChoice(UnityPlayerNativeActivity game) {
		WDGameSdk.switchAccount();
		idle();
		Intent next = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(FirstLoginActivity.class, next).setup().get();
	}

	/** From now on keeps the SDK's results to the game, as "code json", and still hands them on. */
	public static List<String> results() {
		final List<String> results = new ArrayList<String>();
		// Captures the callback set at call time. Call it after start. Each further call wraps the
		// previous wrapper.
		final WDResultCallback toGame = WDSdk.getInstance().getResultCallback();
		WDSdk.getInstance().setResultCallback(new WDResultCallback() {
			@Override
			public void onResult(int code, JSONObject json) {
				// Results can arrive on other threads; readers should lock the list too.
				synchronized (results) {
					results.add(code + " " + json);
				}
				toGame.onResult(code, json);
			}
		});
		return results;
	}

	/** Logs in as a guest from the login choice screen, as a player does; returns the guest's uid. */
	public static String loginAsGuest(UnityPlayerNativeActivity game) throws InterruptedException {
		FirstLoginActivity choice = openLoginChoice(game);
		choice.findViewById(ResourcesUtil.getViewID(choice, "wd_tv_guest")).performClick();
		await("the guest login", new Condition() {
			public boolean holds() {
				return WDSdk.getInstance().getUserData() != null;
			}
		});
		return WDSdk.getInstance().getUserData().getUid();
	}

	/** True once the game was sent the message (a UnitySendMessage method name). */
	public static boolean gameGot(String method) {
		synchronized (UnityPlayer.messages) {
			for (String message : UnityPlayer.messages) {
				// Needs the dot before and the parenthesis after, so a name that only prefixes
				// another, or turns up in the data, does not match.
				if (message.contains("." + method + "(")) {
					return true;
				}
			}
		}
		return false;
	}

	public static void awaitGameMessage(final String method) throws InterruptedException {
		await(method, new Condition() {
			public boolean holds() {
				return gameGot(method);
			}
		});
	}

	/** Builds the screen the starter last started (as the system would) and runs it to resumed. */
	public static <T extends Activity> T next(Activity starter, Class<T> screen) {
		Intent started = shadowOf(starter).getNextStartedActivity();
		// Takes the started intent off the queue. Nothing started, or another screen, fails the
		// test, naming what was started.
		if (started == null || !screen.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError(screen.getSimpleName() + " was not started, got " + started);
		}
		return open(screen, started);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks the screen's view of that id name; returns the screen. */
	public static <T extends Activity> T click(T screen, String id) {
		screen.findViewById(ResourcesUtil.getViewID(screen, id)).performClick();
		idle();
		return screen;
	}

	/**
	 * Does not run the main looper; the click after it does.
	 */
	public static void type(Activity screen, String id, String text) {
		((android.widget.TextView) screen.findViewById(ResourcesUtil.getViewID(screen, id))).setText(text);
	}

	public static String text(Activity screen, String id) {
		return ((android.widget.TextView) screen.findViewById(ResourcesUtil.getViewID(screen, id))).getText().toString();
	}

	/** Runs until the latest toast shows the string of that name. */
	public static void awaitToast(Activity screen, String name) throws InterruptedException {
		final String message = ResourcesUtil.getStringFormResouse(screen, name);
		await(name, new Condition() {
			public boolean holds() {
				// Compares with the latest toast only; an earlier toast with the same text that is
				// still latest satisfies at once.
				return message.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Registers an account as the register screens do (which logs it in). */
	public static void register(Activity game, final String name, String password, String email) throws InterruptedException {
		com.fennerix.proxy.framework.util.AKHttpUtil.Register(game, name, password, email);
		await("the registration", new Condition() {
			public boolean holds() {
				// Waits for a user whose passport is the new name, so an account already logged in
				// does not count.
				return WDSdk.getInstance().getUserData() != null && name.equals(WDSdk.getInstance().getUserData().getPassport());
			}
		});
	}

	/**
	 * Opens the form and sends it with each case's fields; each case ends with the name of the
	 * message that must answer it.
	 */
	public static void checks(Class<? extends Activity> form, String button, String[] fields, String[][] cases) {
		Activity screen = open(form, new Intent(RuntimeEnvironment.getApplication(), form));
		// Each case holds one value per field, in order, then the string name of the expected
		// message. All cases run on one screen and retype every field.
		for (String[] input : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(screen, fields[i], input[i]);
			}
			click(screen, button);
			String message = ResourcesUtil.getStringFormResouse(screen, input[fields.length]);
			if (!message.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())) {
				throw new AssertionError(form.getSimpleName() + " answered " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
						+ " for " + java.util.Arrays.toString(input));
			}
		}
	}

	/** Forgets the accounts saved on the device's storage (they outlive a test's Application). */
	private static void clearSavedUsers() {
		for (com.fennerix.proxy.framework.util.UserData user : com.fennerix.proxy.framework.util.AppUtil.getAllUserData(null)) {
			com.fennerix.proxy.framework.util.AppUtil.deleteDataFile(user);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs until the condition holds (server answers come on other threads), or fails after 10 s. */
	public static void await(String what, Condition condition) throws InterruptedException {
		// Drains the main looper before each check. After 10 s it fails; otherwise it sleeps 20 ms
		// between checks.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	public interface Condition {
		boolean holds();
	}

	/**
	 * Runs the screen the activity last started for a result and hands its result back to that
	 * activity (the game activity hands results on to the SDK); returns the result code.
	 */
	public static int answerScreen(Activity starter) throws Exception {
		// Takes the request off the queue, so each call answers the next screen started for a
		// result.
		ShadowActivity.IntentForResult started = shadowOf(starter).getNextStartedActivityForResult();
		if (started == null) {
			throw new AssertionError("no screen was started for a result");
		}
		int resultCode = answer(starter, started.intent, started.requestCode);
		// Runs what the starter posted while handling the result.
		idle();
		return resultCode;
	}

	/**
	 * Runs the Google Play purchase screen the game last opened (an intent sender started for a
	 * result) and hands its result back through the game activity, running nothing queued after it;
	 * returns the result code.
	 */
	public static int answerPurchase(UnityPlayerNativeActivity game) throws Exception {
		ShadowActivity.IntentSenderRequest buy = shadowOf(game).getLastIntentSenderRequest();
		if (buy == null) {
			throw new AssertionError("no purchase screen was opened");
		}
		// Starting the intent sender queues the purchase screen on the application, not on the
		// game.
		buy.send();
		// No idle here: work queued after the result stays queued for the caller.
		return answer(game, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), buy.requestCode);
	}

	private static int answer(Activity starter, Intent screen, int requestCode) throws Exception {
		Class<? extends Activity> type = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
		// The screen is only created, so its result must be set in onCreate to be handed back.
		ShadowActivity answered = shadowOf(Robolectric.buildActivity(type, screen).create().get());
		shadowOf(starter).callOnActivityResult(requestCode, answered.getResultCode(), answered.getResultIntent());
		return answered.getResultCode();
	}
}

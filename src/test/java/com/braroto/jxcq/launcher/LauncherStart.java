/*
 * Runs the app under Robolectric from the launcher activity to the game activity, with a control
 * server and an SDK server running throughout. It first polls the launcher's screen text until the
 * launcher starts another activity, then builds that activity from the started intent. Next it has
 * the game start the SDK and log in, and builds whichever screen the login started. Finally it
 * polls UnityPlayer.messages for the login success and prints each stage as it goes. Both servers
 * are stopped in the finally block even when a step throws.
 */
package com.braroto.jxcq.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.WDGameSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;

import standin.ControlServer;
import standin.SdkServer;

/**
 * The README's start: runs the app under Robolectric as a device would, from the launcher to the
 * game's activity, where the game starts the SDK and logs in as a guest, against the stand-in
 * servers, and prints what the screens show and what the game receives.
 * mvn -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	@Test
	public void start() throws Exception {
		ControlServer control = ControlServer.start(Files.createTempDirectory("update-files").toFile());
		SdkServer sdk = SdkServer.start();
		// Registers 100000 total, free and available blocks for the external storage directory, so
		// free-space queries on it find room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Granted before the launcher is built, so storage access is already allowed when the
		// launcher and game first run.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		try {
			Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			String shown = "";
			long deadline = System.currentTimeMillis() + 30000;
			do {
				// Server answers arrive on other threads, so each pass runs the main looper's
				// queued work before reading the screen again.
				shadowOf(Looper.getMainLooper()).idle();
				String now = texts(launcher.getWindow().getDecorView());
				// Prints only when the visible text changes, so a screen that stays the same
				// across many 20 ms passes is printed once.
				if (!now.equals(shown)) {
					System.out.println("launcher screen:" + now);
					shown = now;
				}
				Thread.sleep(20);
			} while (shadowOf(launcher).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline);
			// After a timeout this is null and the test fails on the following line.
			Intent game = shadowOf(launcher).getNextStartedActivity();
			System.out.println("launcher finished: " + launcher.isFinishing() + ", started " + game.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class, game).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("game screen: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
			WDGameSdk.initSDK();
			WDGameSdk.login();
			shadowOf(Looper.getMainLooper()).idle();
			// The login's screen class is read from the intent and loaded by name, so whichever
			// screen the SDK chose is the one built.
			Intent screen = shadowOf(activity).getNextStartedActivity();
			Activity login = Robolectric.buildActivity(
					Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
			System.out.println("SDK screen " + login.getClass().getSimpleName() + ":" + texts(login.getWindow().getDecorView()));
			deadline = System.currentTimeMillis() + 15000;
			// Waits up to 15 s for any message containing onLoginSucc; the messages are printed
			// whether or not it arrived.
			while (UnityPlayer.messages.toString().indexOf("onLoginSucc") < 0 && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("game received: " + UnityPlayer.messages);
		} finally {
			sdk.stop();
			control.stop();
		}
	}

	/**
	 * Walks the view tree depth first and joins each visible, non-empty TextView's text as "
	 * [text]". For example, a layout holding TextViews "Loading" and "" yields " [Loading]".
	 * Visibility is checked only on TextViews, so text under a hidden ViewGroup is still included.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() > 0 && view.getVisibility() == View.VISIBLE ? " [" + text + "]" : "";
		}
		String all = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return all;
	}
}

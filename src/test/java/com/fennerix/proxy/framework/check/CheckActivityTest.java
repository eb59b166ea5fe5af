/*
 * Checks that an SDK init started without storage permissions opens CheckActivity. CheckActivity
 * requests both permissions with request code 17 and holds the init while they are missing. The
 * init resumes once they are granted, either through the permission result or when the screen is
 * returned to later. Success is judged by onInitSucc reaching the game and by
 * WDGameSdk.isInitSuccess.
 */
package com.fennerix.proxy.framework.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.WDGameSdk;
import com.fennerix.proxy.framework.global.GameRun;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.SdkServer;

/**
 * The storage permission check (JOBS 22): the game's SDK init without the storage permissions
 * opens CheckActivity, which asks for them and, once they are granted, continues the init, whose
 * success (code 1) reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
	/**
	 * Write comes before read; the request must list them in this order, since assertArrayEquals
	 * compares position by position.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	private SdkServer server;

	@Before
	public void setUp() {
		server = SdkServer.start();
		// Clears messages and resets the static init flags, so an earlier test's onInitSucc or
		// finished init cannot pass or skip this test's checks.
		UnityPlayer.messages.clear();
		WDGameSdk.isInitSuccess = false;
		WDGameSdk.isUnityCallInitWait = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void grantedStoragePermissionsContinueTheSdkInit() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Denied before the game activity is built, so the init sees both permissions missing.
		shadowOf(app).denyPermissions(STORAGE);
		UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		WDGameSdk.initSDK();
		GameRun.idle();
		// While the permission screen is waiting, the init must not have reported success.
		assertFalse(GameRun.gameGot("onInitSucc"));

		// Fails unless the next activity the game started is CheckActivity.
		CheckActivity check = GameRun.next(game, CheckActivity.class);
		ShadowActivity.PermissionsRequest ask = shadowOf(check).getLastRequestedPermission();
		assertEquals(17, ask.requestCode);
		assertArrayEquals(STORAGE, ask.requestedPermissions);

		// Granted in the application before the result is delivered, so the permission state the
		// app reads agrees with the granted result.
		shadowOf(app).grantPermissions(STORAGE);
		check.onRequestPermissionsResult(17, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// Waits up to 10 s, running the main looper, because the init's server answer comes on
		// another thread.
		GameRun.awaitGameMessage("onInitSucc");
		assertTrue(check.isFinishing());
		assertTrue(WDGameSdk.isInitSuccess);
	}

	@Test
	public void deniedPermissionsHoldTheInitUntilGrantedOnReturn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).denyPermissions(STORAGE);
		UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		WDGameSdk.initSDK();
		// The controller is kept so the screen's lifecycle can be driven later to simulate leaving
		// and coming back.
		org.robolectric.android.controller.ActivityController<CheckActivity> screen = Robolectric.buildActivity(
				CheckActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		CheckActivity check = screen.get();
		// A denied result must leave the screen open and the init unfinished.
		check.onRequestPermissionsResult(17, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		GameRun.idle();
		assertFalse(check.isFinishing());
		assertFalse(WDGameSdk.isInitSuccess);

		// the player grants them in the system settings and comes back
		screen.pause().stop();
		shadowOf(app).grantPermissions(STORAGE);
		// No new permission result is delivered, so only returning to the screen, with the
		// permissions now granted, can continue the init.
		screen.restart().start().resume();
		GameRun.awaitGameMessage("onInitSucc");
		assertTrue(check.isFinishing());
	}
}

package com.fennerix.proxy.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.WDGameSdk;
import com.fennerix.proxy.framework.global.GameRun;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/**
 * The init handshake (JOBS 8): the game activity starts the SDK, and the game's init call, made
 * before the SDK is up, is answered with onInitSucc once it is.
 */
@RunWith(RobolectricTestRunner.class)
public class WDSdkTest {
	private SdkServer server;

	@Before
	public void setUp() {
		server = SdkServer.start();
		// a new game process: the SDK is not up and the game has not asked yet
		WDGameSdk.isInitSuccess = false;
		WDGameSdk.isUnityCallInitWait = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theGameAskingEarlyGetsOnInitSuccOnceTheSdkIsUp() {
		// The game asks before GameRun starts the SDK. This is the order in which onInitSucc has
		// to be delivered later.
		WDGameSdk.initSDK();
		UnityPlayerNativeActivity game = GameRun.start();

		assertTrue(WDGameSdk.isInitSuccess);
		assertTrue(UnityPlayer.messages.contains("UIRoot_MB(Clone).onInitSucc()"));
		assertEquals(game, WDSdk.getInstance().getActivity());
	}
}

/*
 * Drives share, invite, logout-then-token and game-request calls against a game started by GameRun
 * while the SDK server runs. For each call that opens a screen for a result, the test runs that
 * screen and hands its result back to the game activity. Each listener appends "code data" to
 * results, and the test checks the listener fired exactly once with code 1. The token fetched
 * after a logout must be refused with -1.
 */
package com.fennerix.proxy.framework.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.fennerix.proxy.framework.plugin.AkUser;
import com.fennerix.util.base.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FBOpenApiTest {
	/**
	 * The starter whose screen opened for a result answerScreen runs; GameRun.start rebuilds it
	 * for each test.
	 */
	private UnityPlayerNativeActivity game;
	/** what the caller's listener got, as "code data" */
	private final List<String> results = new ArrayList<String>();

	private SdkServer server;

	@Before
	public void setUp() {
		server = SdkServer.start();
		game = GameRun.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Both shares in the first test use this listener, so results accumulate across them.
	 */
	private final FacebookInterface.OnFacebookGameShareListener shareListener = new FacebookInterface.OnFacebookGameShareListener() {
		@Override
		public void onFacebookGameShareFinished(int code, String data) {
			results.add(code + " " + data);
		}
	};

	@Test
	public void linkShareAndImageShareEachReachTheListenerOnce() throws Exception {
		// A link share passes an empty image path.
		AkUser.getInstance().FBGameShare("share_type_link", "https://game.example/news", "", shareListener);
		GameRun.idle();
		// Throws AssertionError if nothing was started for a result; otherwise it feeds the
		// screen's result code and intent to game.onActivityResult and then idles.
		GameRun.answerScreen(game);

		// A duplicate callback would make this 2.
		assertEquals(1, results.size());
		assertTrue(results.get(0), results.get(0).startsWith("1 "));
		// The success toast must match the wd_sharesuccess string resource.
		assertEquals(ResourcesUtil.getStringFormResouse(game, "wd_sharesuccess"), ShadowToast.getTextOfLatestToast());

		// An empty, zero-byte file is created in the app's files directory, so the image share is
		// given a path that exists.
		File image = new File(game.getFilesDir(), "shot.png");
		new FileOutputStream(image).close();
		AkUser.getInstance().FBGameShare("share_type_image", "", image.getPath(), shareListener);
		GameRun.idle();
		GameRun.answerScreen(game);

		// The count is cumulative, so 2 means the image share added exactly one result.
		assertEquals(2, results.size());
		assertTrue(results.get(1), results.get(1).startsWith("1 "));
	}

	@Test
	public void appInviteReachesTheListenerOnce() throws Exception {
		AkUser.getInstance().FBGameInvite("https://game.example/applink", "https://game.example/preview.png",
				new FacebookInterface.OnFacebookGameInviteListener() {
					@Override
					public void onFacebookGameInviteFinished(int code, String data) {
						results.add(code + " " + data);
					}
				});
		GameRun.idle();
		GameRun.answerScreen(game);

		assertEquals(1, results.size());
		assertTrue(results.get(0), results.get(0).startsWith("1 "));
		assertEquals(ResourcesUtil.getStringFormResouse(game, "wd_invitesuccess"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTokenAfterLogoutIsRefused() throws Exception {
		// The logout result is ignored; both calls are made before the looper is idled.
		FBOpenApi.getInstance().FBlogout("", new FacebookInterface.OnFacebookLogoutListener() {
			@Override
			public void onFacebookLogoutFinished(int code, String data) {
			}
		});
		FBOpenApi.getInstance().FBcurrentAccessToken("", new FacebookInterface.OnFacebookAccessTokenListener() {
			@Override
			public void onFacebookAccessTokenFinished(int code, String data) {
				results.add(code + " " + data);
			}
		});
		GameRun.idle();

		// A single result "-1 " prints as "[-1 ]", meaning code -1 with empty data.
		assertEquals("[-1 ]", results.toString());
	}

	@Test
	public void gameRequestAnswersItsRequestId() throws Exception {
		FBOpenApi.getInstance().FBGameRequest("{\"Title\":\"Help\",\"Message\":\"Send a life\",\"ActionType\":2}",
				new FacebookInterface.OnFacebookGameRequestListener() {
					@Override
					public void onFacebookGameRequestFinished(int code, String data) {
						results.add(code + " " + data);
					}
				});
		GameRun.idle();
		GameRun.answerScreen(game);

		assertEquals(1, results.size());
		// Only "1 " followed by digits passes, such as "1 12345"; an empty or non-numeric request
		// id fails.
		assertTrue(results.get(0), results.get(0).matches("1 \\d+"));
	}
}

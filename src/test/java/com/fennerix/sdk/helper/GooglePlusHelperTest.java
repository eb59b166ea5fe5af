/*
 * Drives the Google sign-in button of the SDK's bind and first-login screens under Robolectric,
 * with a fresh SdkServer and game started before each test. clickGoogle clicks the button and
 * checks that the sign-in screen was started for result; each test then lets the sign-in finish or
 * hands back a cancelled result and checks the latest toast and the server's recorded requests.
 */
package com.fennerix.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.GameRun;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.sdk.activity.BindOtherActivity;
import com.fennerix.sdk.activity.FirstLoginActivity;
import com.fennerix.util.base.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusHelperTest {
	private SdkServer server;
	private UnityPlayerNativeActivity game;

	@Before
	public void setUp() {
		server = SdkServer.start();
		game = GameRun.start();
	}

	@After
	public void tearDown() {
		// Stops this test's server so the next setUp starts its own.
		server.stop();
	}

	/** clicks the screen's Google button, which starts the sign-in screen with request code 10001 */
	private ShadowActivity.IntentForResult clickGoogle(Activity screen, String button) {
		screen.findViewById(ResourcesUtil.getViewID(screen, button)).performClick();
		GameRun.idle();
		// Peeking leaves the started intent in place; the cancel test hands that same intent back
		// through receiveResult.
		ShadowActivity.IntentForResult signIn = shadowOf(screen).peekNextStartedActivityForResult();
		assertEquals(10001, signIn.requestCode);
		return signIn;
	}

	@Test
	public void signInInBindModeBindsTheLoggedInAccount() throws Exception {
		String guest = GameRun.loginAsGuest(game);

		BindOtherActivity bind = Robolectric.buildActivity(BindOtherActivity.class).setup().get();
		clickGoogle(bind, "wd_bind_google");
		GameRun.answerScreen(bind);
		final String bound = ResourcesUtil.getStringFormResouse(bind, "wd_accountbindsuccess");
		// Waits until the latest toast reads the bind-success text, so the server request and bind
		// mode are checked only after the bind has finished.
		GameRun.await("the bind", new GameRun.Condition() {
			public boolean holds() {
				return bound.equals(ShadowToast.getTextOfLatestToast());
			}
		});

		Map<String, String> request = server.lastRequest("/sdk/accountbind_v2");
		// The bind must carry binding type "4" and the uid of the guest logged in first, and bind
		// mode must be off afterwards.
		assertEquals("4", request.get("binding_type"));
		assertEquals(guest, request.get("uid"));
		assertFalse(ProxyConfig.isBindMode());
	}

	@Test
	public void cancelledSignInShowsTheThirdLoginFailureTip() throws Exception {
		FirstLoginActivity choice = GameRun.openLoginChoice(game);
		ShadowActivity.IntentForResult signIn = clickGoogle(choice, "wd_tv_bottom_google");

		// Answers the sign-in as cancelled with no data; idle then lets the screen's handling run
		// before the toast is read.
		shadowOf(choice).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		GameRun.idle();

		assertEquals(AKHttpApi.ErroCodeMsg(-1008), ShadowToast.getTextOfLatestToast());
		// A cancelled sign-in must send no third-party login request.
		assertNull(server.lastRequest("/sdk/thirdlogin"));
	}
}

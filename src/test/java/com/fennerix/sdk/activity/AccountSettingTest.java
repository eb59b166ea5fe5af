/*
 * Drives the account-settings screens through their buttons under Robolectric. GameRun starts the
 * game activity and performs the taps, typing and waits, while a local server records each request
 * by its path. Each test logs in or registers as its flow needs, then follows each screen that a
 * click opens and checks the game messages, toasts, server requests and the cached user. The last
 * test feeds invalid field sets to three forms and proves that none of them sent a request.
 */
package com.fennerix.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.fennerix.proxy.framework.global.GameRun;
import com.fennerix.proxy.framework.plugin.AkUser;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.SdkServer;

/**
 * The account settings and the screens it opens (JOBS 18): logout, change password, find password
 * and the bind choice, each run from its button against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
	private SdkServer server;
	private UnityPlayerNativeActivity game;

	@Before
	public void setUp() {
		// External storage is marked mounted before the game starts, so every test begins with the
		// same storage state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = SdkServer.start();
		// The game activity that the settings and bind screens are started from.
		game = GameRun.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void logoutInTheSettingsReportsTheLogoutToTheGame() throws Exception {
		GameRun.loginAsGuest(game);
		AkUser.getInstance().gotoAccountSetting();
		GameRun.idle();
		Intent opened = shadowOf(game).getNextStartedActivity();
		// The settings screen must be started with FLAG_ACTIVITY_NEW_TASK; the test checks the
		// flag, then opens the intent itself.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		AccountSettingActivity settings = GameRun.open(AccountSettingActivity.class, opened);

		GameRun.click(settings, "wd_btn_logoutaccount");
		// The logout reaches the game as onLogoutSucc, after which the SDK holds no user and the
		// settings screen closes.
		GameRun.awaitGameMessage("onLogoutSucc");
		assertNull(WDSdk.getInstance().getUserData());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneFails() throws Exception {
		GameRun.register(game, "player01", "secret1", "");
		// Kept to prove that the password change below keeps the same account.
		String uid = WDSdk.getInstance().getUserData().getUid();
		// Reaches the reset screen the way a player does: login choice, account login, the
		// settings gear, then reset.
		FirstLoginActivity choice = GameRun.openLoginChoice(game);
		AccountLoginActivity login = GameRun.next(GameRun.click(choice, "wd_tv_account"), AccountLoginActivity.class);
		AccountSettingActivity settings = GameRun.next(GameRun.click(login, "wd_iv_setting"), AccountSettingActivity.class);
		ResetPasswordActivity reset = GameRun.next(GameRun.click(settings, "wd_btn_resetpassword"), ResetPasswordActivity.class);

		GameRun.type(reset, "wd_et_account", "player01");
		// A wrong old password gets the wd_oldpwfail toast and leaves the screen open, so the same
		// screen is reused for the retry.
		GameRun.type(reset, "wd_et_old_password", "secret9");
		GameRun.type(reset, "wd_et_new_password", "secret2");
		GameRun.click(reset, "wd_btn_reset");
		GameRun.awaitToast(reset, "wd_oldpwfail");
		assertTrue(!reset.isFinishing());
		GameRun.type(reset, "wd_et_old_password", "secret1");
		GameRun.click(reset, "wd_btn_reset");
		GameRun.awaitToast(reset, "wd_passwordchangesuccess");
		// Success keeps the same uid and starts the login screen with the account name as an
		// extra.
		assertEquals(uid, WDSdk.getInstance().getUserData().getUid());
		Intent back = shadowOf(reset).getNextStartedActivity();
		assertEquals("player01", back.getStringExtra("account"));
		login = GameRun.open(AccountLoginActivity.class, back);
		// The login screen arrives with the new password already filled in.
		assertEquals("secret2", GameRun.text(login, "wd_et_password"));

		// Clears earlier messages so the onLoginSucc awaited below can only come from this login
		// and not from the registration.
		UnityPlayer.messages.clear();
		GameRun.type(login, "wd_et_password", "secret1");
		GameRun.click(login, "wd_btn_login");
		final AccountLoginActivity screen = login;
		// The old password is refused: the message view shows the text that ErroCodeMsg gives for
		// code 503.
		GameRun.await("the refused login", new GameRun.Condition() {
			public boolean holds() {
				return AKHttpApi.ErroCodeMsg(503).equals(GameRun.text(screen, "wd_tv_message"));
			}
		});
		GameRun.type(login, "wd_et_password", "secret2");
		GameRun.click(login, "wd_btn_login");
		GameRun.awaitGameMessage("onLoginSucc");
		// The accepted login sent the MD5 of the new password.
		assertEquals(StringUtil.MD5("secret2"), server.lastRequest("/sdk/login").get("password"));
	}

	@Test
	public void findPasswordNeedsTheRegisteredEmail() throws Exception {
		// Registers with an email, which the recovery form must match.
		GameRun.register(game, "player01", "secret1", "player01@mail.example");
		AkUser.getInstance().gotoAccountSetting();
		GameRun.idle();
		AccountSettingActivity settings = GameRun.next(game, AccountSettingActivity.class);
		FindPasswordActivity find = GameRun.next(GameRun.click(settings, "wd_btn_findpassword"), FindPasswordActivity.class);

		GameRun.type(find, "wd_et_account", "player01");
		GameRun.type(find, "wd_et_email", "other@mail.example");
		GameRun.click(find, "wd_btn_find");
		// An email that differs from the registered one gets wd_emaildiff, and the screen stays
		// open for another try.
		GameRun.awaitToast(find, "wd_emaildiff");
		assertTrue(!find.isFinishing());

		GameRun.type(find, "wd_et_email", "player01@mail.example");
		GameRun.click(find, "wd_btn_find");
		// A matching email gets wd_sendemailsuccess, starts the account login screen and closes
		// the recovery screen.
		GameRun.awaitToast(find, "wd_sendemailsuccess");
		assertEquals(AccountLoginActivity.class.getName(),
				shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		assertTrue(find.isFinishing());
	}

	@Test
	public void bindChoiceBindsTheLoggedInGuest() throws Exception {
		// With nobody logged in, the bind choice shows wd_login_first_tips and starts nothing.
		AkUser.getInstance().gotoBind();
		GameRun.idle();
		BindOtherActivity choice = GameRun.next(game, BindOtherActivity.class);
		GameRun.click(choice, "wd_bind_facebook");
		assertEquals(ResourcesUtil.getStringFormResouse(choice, "wd_login_first_tips"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(choice).getNextStartedActivity());

		// The guest's uid, which both bind requests below must carry.
		String guest = GameRun.loginAsGuest(game);
		GameRun.click(choice, "wd_bind_facebook");
		// Answers the screen the tap started; only then does the bind request go out and
		// onBindFbPhoto reach the game.
		GameRun.answerScreen(choice);
		GameRun.awaitGameMessage("onBindFbPhoto");
		Map<String, String> bind = server.lastRequest("/sdk/accountbind_v2");
		// This button binds with binding_type "2"; the account form below uses "1".
		assertEquals("2", bind.get("binding_type"));
		assertEquals(guest, bind.get("uid"));

		BindAccountActivity form = GameRun.next(GameRun.click(choice, "wd_bind_wonder"), BindAccountActivity.class);
		GameRun.type(form, "wd_et_account", "player02");
		GameRun.type(form, "wd_et_password", "secret2");
		GameRun.type(form, "wd_et_email", "player02@mail.example");
		// Drops earlier toasts so the toast awaited next comes from this bind.
		ShadowToast.reset();
		GameRun.click(form, "wd_btn_bind");
		GameRun.awaitToast(form, "wd_accountbindsuccess");
		bind = server.lastRequest("/sdk/accountbind_v2");
		assertEquals("1", bind.get("binding_type"));
		assertEquals(guest, bind.get("uid"));
		// After binding, the cached user's passport is the new account name.
		assertEquals("player02", WDSdk.getInstance().getUserData().getPassport());
		// The bind form returns to the bind choice screen.
		GameRun.next(form, BindOtherActivity.class);
	}

	@Test
	public void formsCheckTheirFieldsBeforeAskingTheServer() throws Exception {
		// Each row holds the field values in order, then the key of the refusal expected; for
		// example {"play1", ...} is refused with wd_accferror, the four-letter new password "sec2"
		// with wd_pwferror, and equal old and new passwords with wd_oldandnewpwsame.
		GameRun.checks(ResetPasswordActivity.class, "wd_btn_reset", new String[] {"wd_et_account", "wd_et_old_password", "wd_et_new_password"},
				new String[][] {{"", "secret1", "secret2", "wd_inputaccout"}, {"player01", "", "secret2", "wd_inputpw"},
						{"player01", "secret1", "", "wd_inputnewpw"}, {"play1", "secret1", "secret2", "wd_accferror"},
						{"player01", "secret1", "sec2", "wd_pwferror"}, {"player01", "secret1", "secret1", "wd_oldandnewpwsame"}});
		GameRun.checks(FindPasswordActivity.class, "wd_btn_find", new String[] {"wd_et_account", "wd_et_email"},
				new String[][] {{"", "p1@mail.example", "wd_inputaccout"}, {"player01", "", "wd_inputeregmail"},
						{"player01", "p1.mail.example", "wd_emailformaterro"}});
		// The bind form refuses the 18-character password "secret1234567890xy" with wd_pwferror,
		// and an email without "@" with wd_emailformaterro.
		GameRun.checks(BindAccountActivity.class, "wd_btn_bind", new String[] {"wd_et_account", "wd_et_password", "wd_et_email"},
				new String[][] {{"", "secret1", "", "wd_inputaccout"}, {"player01", "", "", "wd_inputpw"},
						{"play1", "secret1", "", "wd_accferror"}, {"player01", "secret1234567890xy", "", "wd_pwferror"},
						{"player01", "secret1", "p1.mail.example", "wd_emailformaterro"}});
		// No refused form reached the server.
		assertNull(server.lastRequest("/sdk/changepwd"));
		assertNull(server.lastRequest("/sdk/forgetpwd"));
		assertNull(server.lastRequest("/sdk/accountbind_v2"));
	}
}

/*
 * Drives the older login, register, recovery, bind and welcome screens through their buttons. Most
 * tests reach them the same way: wrongPasswordDialog registers player01, changes its password on
 * the server, starts the game's login so the auto login fails with the wrong-password dialog, and
 * confirms that dialog to open the recovery screen; openLoginScreen then takes the recovery
 * screen's back arrow to the login screen. From then on the server's password for player01 is
 * secret3, so logins and password changes use secret3 as the current password. The field-check and
 * bind-offer tests instead open their screens directly from intents. Game messages are cleared
 * before a login so the awaited onLoginSucc belongs to it.
 */
package com.fennerix.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.WDGameSdk;
import com.fennerix.proxy.framework.global.GameRun;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import standin.SdkServer;

/**
 * The older login screens (JOBS 19), reached from the auto login's wrong-password dialog: each
 * button does what it says against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginScreensTest {
	private SdkServer server;
	private UnityPlayerNativeActivity game;

	@Before
	public void setUp() {
		// External storage is marked mounted before the game starts, so every test begins with the
		// same storage state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = SdkServer.start();
		game = GameRun.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void wrongPasswordDialogLeadsToRecoveryAndTheLoginScreen() throws Exception {
		// player02 is registered before wrongPasswordDialog registers player01, so the
		// saved-account list holds two accounts, hence the count of 2 below.
		GameRun.register(game, "player02", "secret2", "");
		ForgetPasswrodActivity forget = GameRun.next(wrongPasswordDialog(), ForgetPasswrodActivity.class);
		GameRun.type(forget, "et_username", "player01");
		GameRun.type(forget, "et_mail", "player01@mail.example");
		GameRun.click(forget, "btn_findpassword");
		// Recovery with the email registered for player01 succeeds and leads on to the login
		// screen.
		GameRun.awaitToast(forget, "wd_sendemailsuccess");
		LoginActivity login = GameRun.next(forget, LoginActivity.class);

		// the saved-account list: picking an account fills its saved name and password
		GameRun.click(login, "wd_login_iv_more");
		// The popup is taken from the application's shadow because a PopupWindow is not an
		// activity.
		PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(list.isShowing());
		ListView rows = (ListView) list.getContentView();
		assertEquals(2, rows.getAdapter().getCount());
		// The order of the rows is not assumed; the row showing player01 is found by its text and
		// clicked.
		for (int i = 0; i < 2; i++) {
			TextView name = (TextView) rows.getAdapter().getView(i, null, rows)
					.findViewById(ResourcesUtil.getViewID(login, "wd_login_dropdown_text"));
			if (name.getText().toString().equals("player01")) {
				name.performClick();
			}
		}
		assertEquals("player01", GameRun.text(login, "et_username"));
		// The filled password is the locally saved secret1, not the server's current secret3.
		assertEquals("secret1", GameRun.text(login, "et_pwd"));

		UnityPlayer.messages.clear();
		// Types the server's current password, so the login succeeds.
		GameRun.type(login, "et_pwd", "secret3");
		GameRun.click(login, "btn_login");
		GameRun.awaitGameMessage("onLoginSucc");
		assertEquals("player01", WDSdk.getInstance().getUserData().getPassport());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginScreenGuestButtonLogsInAGuest() throws Exception {
		LoginActivity login = openLoginScreen();
		GameRun.click(login, "btn_guestregister");
		GameRun.awaitGameMessage("onLoginSucc");
		assertTrue(UserDateCacheUtil.isGuestLogin(game));
	}

	@Test
	public void loginScreenFacebookButtonLogsInWithFacebook() throws Exception {
		LoginActivity login = openLoginScreen();
		GameRun.click(login, "btn_fblogin");
		GameRun.answerScreen(login);
		GameRun.awaitGameMessage("onLoginSucc");
		// This button's third-party login is sent with login_type "2".
		assertEquals("2", server.lastRequest("/sdk/thirdlogin").get("login_type"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerScreenRegistersAndLogsIn() throws Exception {
		LoginActivity login = openLoginScreen();
		RegistertActivity register = GameRun.next(GameRun.click(login, "btn_register"), RegistertActivity.class);
		GameRun.type(register, "et_account", "player03");
		GameRun.type(register, "et_pwd", "secret3");
		GameRun.type(register, "et_mail", "player03@mail.example");
		GameRun.click(register, "btn_register");
		GameRun.awaitGameMessage("onLoginSucc");
		assertEquals("player03", WDSdk.getInstance().getUserData().getPassport());
		// The register screen sends the typed email along with the account.
		assertEquals("player03@mail.example", server.lastRequest("/sdk/register").get("email"));
	}

	@Test
	public void changePasswordScreenChangesThePassword() throws Exception {
		LoginActivity login = openLoginScreen();
		ChangePasswordActivity change = GameRun.next(GameRun.click(login, "wd_change_password"), ChangePasswordActivity.class);
		// The change screen opens with player01 already filled in, the account wrongPasswordDialog
		// registered.
		assertEquals("player01", GameRun.text(change, "et_account"));
		// et_pwd takes the old password, which is the server's secret3, and et_pwd2 the new one;
		// success ends in a login.
		GameRun.type(change, "et_pwd", "secret3");
		GameRun.type(change, "et_pwd2", "secret2");
		GameRun.click(change, "btn_changepassword");
		GameRun.awaitGameMessage("onLoginSucc");
		Map<String, String> request = server.lastRequest("/sdk/changepwd");
		// Both passwords go out as MD5 hashes.
		assertEquals(StringUtil.MD5("secret3"), request.get("old_pwd"));
		assertEquals(StringUtil.MD5("secret2"), request.get("new_pwd"));
	}

	@Test
	public void welcomeScreenBindsTheGuestAndEntersTheGame() throws Exception {
		String guest = GameRun.loginAsGuest(game);
		// The welcome screen is opened straight from an intent instead of through the game's
		// login.
		AutoLoginWelActivity welcome = GameRun.open(AutoLoginWelActivity.class, new Intent(game, AutoLoginWelActivity.class));
		BindActivity bind = GameRun.next(GameRun.click(welcome, "btn_guestbind"), BindActivity.class);
		GameRun.type(bind, "et_account", "player04");
		GameRun.type(bind, "et_pwd", "secret4");
		// The bind form's submit button has the id btn_register.
		GameRun.click(bind, "btn_register");
		GameRun.awaitToast(bind, "wd_accountbindsuccess");
		Map<String, String> request = server.lastRequest("/sdk/accountbind_v2");
		assertEquals(guest, request.get("uid"));
		// The bound name is sent under banding_username, together with the guest's uid.
		assertEquals("player04", request.get("banding_username"));
		GameRun.next(bind, LoginActivity.class);

		UnityPlayer.messages.clear();
		// A welcome screen opened again shows the bound name, and entering the game logs in with
		// the MD5 of its password.
		welcome = GameRun.open(AutoLoginWelActivity.class, new Intent(game, AutoLoginWelActivity.class));
		assertEquals("player04", GameRun.text(welcome, "et_username"));
		GameRun.click(welcome, "btn_entergame");
		GameRun.awaitGameMessage("onLoginSucc");
		assertEquals(StringUtil.MD5("secret4"), server.lastRequest("/sdk/login").get("password"));
	}

	@Test
	public void loginScreenOffersRecoveryOfTheTypedAccountForAWrongPassword() throws Exception {
		LoginActivity login = openLoginScreen();
		GameRun.type(login, "et_username", "player01");
		// A wrong password for player01, whose server password is secret3.
		GameRun.type(login, "et_pwd", "secret9");
		GameRun.click(login, "btn_login");
		final String wrong = ResourcesUtil.getStringFormResouse(login, "wd_inputpwerr");
		GameRun.await("the wrong-password dialog", new GameRun.Condition() {
			public boolean holds() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && wrong.equals(shadowOf(dialog).getMessage().toString());
			}
		});
		// Confirming the dialog opens recovery with the typed account filled in and closes the
		// login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.idle();
		ForgetPasswrodActivity forget = GameRun.next(login, ForgetPasswrodActivity.class);
		assertEquals("player01", GameRun.text(forget, "et_username"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void formsCheckTheirFieldsBeforeAskingTheServer() throws Exception {
		// Same row layout as in AccountSettingTest; the register form refuses the four-character
		// password "sec1", and the bind form below refuses an 18-character one.
		GameRun.checks(RegistertActivity.class, "btn_register", new String[] {"et_account", "et_pwd", "et_mail"},
				new String[][] {{"", "secret1", "", "wd_inputaccout"}, {"player01", "", "", "wd_inputpw"},
						{"play1", "secret1", "", "wd_accferror"}, {"player01", "sec1", "", "wd_pwferror"},
						{"player01", "secret1", "p1.mail.example", "wd_emailformaterro"}});
		GameRun.checks(ChangePasswordActivity.class, "btn_changepassword", new String[] {"et_account", "et_pwd", "et_pwd2"},
				new String[][] {{"", "secret1", "secret2", "wd_inputaccout"}, {"player01", "", "secret2", "wd_inputpw"},
						{"player01", "secret1", "", "wd_inputnewpw"}, {"play1", "secret1", "secret2", "wd_accferror"},
						{"player01", "secret1", "sec2", "wd_pwferror"}, {"player01", "secret1", "secret1", "wd_oldandnewpwsame"}});
		GameRun.checks(ForgetPasswrodActivity.class, "btn_findpassword", new String[] {"et_username", "et_mail"},
				new String[][] {{"", "p1@mail.example", "wd_inputaccout"}, {"player01", "", "wd_inputeregmail"},
						{"player01", "p1.mail.example", "wd_emailformaterro"}});
		GameRun.checks(BindActivity.class, "btn_register", new String[] {"et_account", "et_pwd", "et_mail"},
				new String[][] {{"", "secret1", "", "wd_inputaccout"}, {"player01", "", "", "wd_inputpw"},
						{"play1", "secret1", "", "wd_accferror"}, {"player01", "secret1234567890xy", "", "wd_pwferror"},
						{"player01", "secret1", "p1.mail.example", "wd_emailformaterro"}});
		// None of the refused forms sent a request.
		assertEquals(null, server.lastRequest("/sdk/register"));
		assertEquals(null, server.lastRequest("/sdk/changepwd"));
		assertEquals(null, server.lastRequest("/sdk/forgetpwd"));
		assertEquals(null, server.lastRequest("/sdk/accountbind_v2"));
	}

	@Test
	public void bindIsOnlyOfferedToAnUnboundGuest() throws Exception {
		// nobody logged in on this device: nothing to bind
		BindActivity bind = GameRun.open(BindActivity.class, new Intent(game, BindActivity.class));
		GameRun.type(bind, "et_account", "player04");
		GameRun.type(bind, "et_pwd", "secret4");
		// With nobody logged in, the bind is refused with the wd_accountbindfail dialog before any
		// request is sent.
		GameRun.click(bind, "btn_register");
		assertEquals(ResourcesUtil.getStringFormResouse(bind, "wd_accountbindfail"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, server.lastRequest("/sdk/accountbind_v2"));

		// a registered account is bound already; a guest cannot take the Facebook bind
		GameRun.register(game, "player01", "secret1", "");
		// For a registered account, the guest bind button shows wd_bindtips followed by that
		// account's name.
		AutoLoginWelActivity welcome = GameRun.open(AutoLoginWelActivity.class, new Intent(game, AutoLoginWelActivity.class));
		GameRun.click(welcome, "btn_guestbind");
		assertEquals(ResourcesUtil.getStringFormResouse(welcome, "wd_bindtips") + "player01",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		GameRun.loginAsGuest(game);
		welcome = GameRun.open(AutoLoginWelActivity.class, new Intent(game, AutoLoginWelActivity.class));
		// For a guest, this button shows wd_onlyfbbind and starts no other screen.
		GameRun.click(welcome, "btn_fblogin");
		assertEquals(ResourcesUtil.getStringFormResouse(welcome, "wd_onlyfbbind"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}

	/**
	 * The game's login with a saved account whose password was changed on another device: the
	 * auto login's wrong-password dialog opens the recovery screen; returns the screen that
	 * recovery's dialog opened.
	 */
	private AutoLoginActivity wrongPasswordDialog() throws Exception {
		// Registered with an email so the recovery form in wrongPasswordDialog's callers can match
		// it.
		GameRun.register(game, "player01", "secret1", "player01@mail.example");
		// The server now expects secret3 while the device still saves secret1, so the auto login
		// below is refused.
		server.setPassword("player01", "secret3");
		// The game's own login call, which opens the auto login screen from the game activity.
		WDGameSdk.login();
		GameRun.idle();
		AutoLoginActivity auto = GameRun.next(game, AutoLoginActivity.class);
		GameRun.click(auto, "wd_btn_login_now");
		final String wrong = ResourcesUtil.getStringFormResouse(auto, "wd_inputpwerr");
		GameRun.await("the wrong-password dialog", new GameRun.Condition() {
			public boolean holds() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The isShowing check keeps an earlier, dismissed dialog with the same text from
				// ending the wait.
				return dialog != null && dialog.isShowing() && wrong.equals(shadowOf(dialog).getMessage().toString());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.idle();
		// Returned so the caller can take the recovery screen from the activities this screen
		// started.
		return auto;
	}

	/** the login screen as the recovery screen's back arrow opens it */
	private LoginActivity openLoginScreen() throws Exception {
		ForgetPasswrodActivity forget = GameRun.next(wrongPasswordDialog(), ForgetPasswrodActivity.class);
		// Clears the messages left by registration, so a later onLoginSucc can only come from the
		// test's own login.
		UnityPlayer.messages.clear();
		return GameRun.next(GameRun.click(forget, "wd_back_arrow"), LoginActivity.class);
	}
}

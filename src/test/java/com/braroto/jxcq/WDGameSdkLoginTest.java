/*
 * Drives the SDK's login jobs through WDGameSdk's static entry points under Robolectric, with an
 * SdkServer answering the SDK's requests and GameRun walking the screens. Each job is judged three
 * ways: the request the server last received for a path, the SDK's user data, and the messages the
 * game received in UnityPlayer.messages. setUp starts a server and a game activity for each test,
 * and tearDown stops the server. Helpers clear the messages after a setup login, so later
 * assertions see only the job under test.
 */
package com.braroto.jxcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fennerix.proxy.framework.global.GameRun;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.AccountLoginActivity;
import com.fennerix.sdk.activity.AccountRegisterActivity;
import com.fennerix.sdk.activity.AutoLoginActivity;
import com.fennerix.sdk.activity.BindOtherActivity;
import com.fennerix.sdk.activity.FirstLoginActivity;
import com.fennerix.sdk.activity.ForgetPasswrodActivity;
import com.fennerix.util.base.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

/**
 * The game's login, Facebook, Google, switch account and logout, each started as the game does it
 * (WDGameSdk's static methods), read from what the game received (UnityPlayer.messages).
 */
@RunWith(RobolectricTestRunner.class)
public class WDGameSdkLoginTest {
	/**
	 * Prefix of every message the game receives; expected messages are built as this prefix plus
	 * the call and its argument.
	 */
	private static final String GAME = "UIRoot_MB(Clone).";
	private SdkServer server;
	private UnityPlayerNativeActivity game;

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
	 * Copies the shared list under its own lock, so assertions compare a snapshot that later
	 * messages cannot change.
	 */
	private static List<String> messages() {
		synchronized (UnityPlayer.messages) {
			return new ArrayList<String>(UnityPlayer.messages);
		}
	}

	private static void clearMessages() {
		synchronized (UnityPlayer.messages) {
			UnityPlayer.messages.clear();
		}
	}

	/** the game got the photo, then the token the server gave the logged-in account, and nothing else */
	private void assertGameLoggedIn(String photo) {
		// The token is looked up by the logged-in uid, so the check fails when the game got
		// another account's token. Any message left from an earlier step also fails the exact list
		// comparison.
		String token = server.token(WDSdk.getInstance().getUserData().getUid());
		assertEquals(Arrays.asList(GAME + "onGetFbPhoto(" + photo + ")", GAME + "onLoginSucc(" + token + ")"), messages());
	}

	private static String string(String name) {
		return ResourcesUtil.getStringFormResouse(RuntimeEnvironment.getApplication(), name);
	}

	/** the game's login, which opens the auto login screen */
	private AutoLoginActivity autoLogin() {
		// login() only queues the start of the screen; idling the main looper lets it run before
		// the started activity is taken.
		WDGameSdk.login();
		GameRun.idle();
		return GameRun.next(game, AutoLoginActivity.class);
	}

	/** registers and logs in an account from the login choice, as a player does */
	private void register(String name, String password) throws InterruptedException {
		FirstLoginActivity choice = GameRun.openLoginChoice(game);
		AccountLoginActivity login = GameRun.next(GameRun.click(choice, "wd_tv_account"), AccountLoginActivity.class);
		AccountRegisterActivity register = GameRun.next(GameRun.click(login, "wd_radio_register"), AccountRegisterActivity.class);
		GameRun.type(register, "wd_et_account", name);
		GameRun.type(register, "wd_et_password", password);
		GameRun.type(register, "wd_et_email", name + "@mail.example");
		GameRun.click(register, "wd_btn_register");
		// Waits for the login the registration triggers, then clears its messages so the caller's
		// assertions see nothing from this setup.
		GameRun.awaitGameMessage("onLoginSucc");
		clearMessages();
	}

	/** the Facebook login from the login choice; returns the stand-in Facebook user's photo */
	private String facebookLogin() throws Exception {
		FirstLoginActivity choice = GameRun.openLoginChoice(game);
		GameRun.click(choice, "wd_tv_facebook");
		GameRun.answerScreen(choice);
		GameRun.awaitGameMessage("onLoginSucc");
		// Built from the current access token's user id, in the form the game is expected to
		// receive as the photo.
		return "https://graph.facebook.example/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture";
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void theFirstLoginLogsInAsAGuestAfterTheCountdown() throws Exception {
		autoLogin();
		// Right after the screen opens, no guest request has been sent yet, so the guest login
		// waits for the countdown.
		assertNull(server.lastRequest("/sdk/visitor"));

		GameRun.awaitGameMessage("onLoginSucc");

		// A guest's passport begins with guest, and a guest has no photo, hence the empty
		// argument.
		assertTrue(WDSdk.getInstance().getUserData().getPassport().startsWith("guest"));
		assertGameLoggedIn("");
	}

	@Test
	public void switchAccountOpensTheLoginChoiceWhereAGuestLogsIn() throws Exception {
		GameRun.loginAsGuest(game);
		GameRun.awaitGameMessage("onLoginSucc");

		assertGameLoggedIn("");
	}

	@Test
	public void registerLogsInTheNewAccount() throws Exception {
		register("player1", "secret1");
		// the account registered is the one logged in, and the game heard of it
		Map<String, String> request = server.lastRequest("/sdk/register");
		assertEquals("player1", request.get("username"));
		// The password is sent as the MD5 of what was typed.
		assertEquals(StringUtil.MD5("secret1"), request.get("password"));
		assertEquals("player1", WDSdk.getInstance().getUserData().getPassport());
	}

	@Test
	public void accountLoginOffersTheSavedAccounts() throws Exception {
		register("player1", "secret1");
		register("player2", "secret2");

		AccountLoginActivity login = GameRun.next(GameRun.click(GameRun.openLoginChoice(game), "wd_tv_account"), AccountLoginActivity.class);
		// The latest registered account fills the field. The dropdown lists both accounts, with
		// the earlier one at position 1.
		assertEquals("player2", GameRun.text(login, "wd_et_account"));
		GameRun.click(login, "wd_iv_account_more");
		PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView accounts = (ListView) list.getContentView();
		assertEquals(2, accounts.getAdapter().getCount());
		TextView first = (TextView) accounts.getAdapter().getView(1, null, accounts)
				.findViewById(ResourcesUtil.getViewID(login, "wd_login_dropdown_text"));
		assertEquals("player1", first.getText().toString());
		first.performClick();
		// Picking a saved account also fills in its saved password.
		assertEquals("secret1", GameRun.text(login, "wd_et_password"));
		GameRun.click(login, "wd_btn_login");
		GameRun.awaitGameMessage("onLoginSucc");

		assertEquals("player1", server.lastRequest("/sdk/login").get("username"));
		assertGameLoggedIn("");
	}

	@Test
	public void aSavedAccountLogsInAfterTheCountdown() throws Exception {
		register("player1", "secret1");

		AutoLoginActivity auto = autoLogin();
		// A registered account shows the wd_autologin_account_type2 label on the countdown screen.
		assertEquals(string("wd_autologin_account_type2"), GameRun.text(auto, "wd_tv_accounttype"));
		GameRun.awaitGameMessage("onLoginSucc");

		Map<String, String> request = server.lastRequest("/sdk/login");
		assertEquals("player1", request.get("username"));
		assertEquals(StringUtil.MD5("secret1"), request.get("password"));
		assertEquals(":player1", GameRun.text(auto, "wd_tv_accountname"));
		// The countdown screen closes itself once the login has succeeded.
		assertTrue(auto.isFinishing());
		assertGameLoggedIn("");
	}

	@Test
	public void facebookLoginFromTheLoginChoiceSendsThePhoto() throws Exception {
		String photo = facebookLogin();

		Map<String, String> request = server.lastRequest("/sdk/thirdlogin");
		// Facebook logins use login_type 2 and carry the Facebook user id and token. fb_private is
		// a JSON object holding at least an email.
		assertEquals("2", request.get("login_type"));
		assertEquals(AccessToken.getCurrentAccessToken().getUserId(), request.get("partner_uid"));
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), request.get("partner_token"));
		assertTrue(new JSONObject(request.get("fb_private")).getString("email").contains("@"));
		// The SDK account's passport is fb followed by the Facebook user id.
		assertEquals("fb" + request.get("partner_uid"), WDSdk.getInstance().getUserData().getPassport());
		assertGameLoggedIn(photo);
	}

	@Test
	public void aCachedFacebookAccountLogsInThroughTheServer() throws Exception {
		String photo = facebookLogin();
		String uid = WDSdk.getInstance().getUserData().getUid();
		clearMessages();

		autoLogin();
		GameRun.awaitGameMessage("onLoginSucc");

		// A login with a cached Facebook session goes to fblogin_server with the uid the first
		// login got, not to thirdlogin.
		Map<String, String> request = server.lastRequest("/sdk/fblogin_server");
		assertEquals(uid, request.get("uid"));
		assertEquals(AccessToken.getCurrentAccessToken().getUserId(), request.get("partner_uid"));
		assertGameLoggedIn(photo);
	}

	@Test
	public void facebookLoginOfTheGameSignsInToFacebook() throws Exception {
		WDGameSdk.facebookLogin();
		GameRun.answerScreen(game);
		// This entry signs in to Facebook only. Its end shows at the server as the fblogin_log
		// report, not as a game message.
		GameRun.await("the Facebook login report", new GameRun.Condition() {
			public boolean holds() {
				return server.lastRequest("/sdk/fblogin_log") != null;
			}
		});

		assertEquals("Success", server.lastRequest("/sdk/fblogin_log").get("code"));
		assertTrue(AccessToken.getCurrentAccessToken() != null);
	}

	@Test
	public void aSavedGoogleAccountSignsInAgainAfterTheCountdown() throws Exception {
		FirstLoginActivity choice = GameRun.openLoginChoice(game);
		GameRun.click(choice, "wd_tv_bottom_google");
		// The Google sign-in screen is started for result with request code 10001, the same code
		// the countdown login waits for below.
		assertEquals(10001, shadowOf(choice).peekNextStartedActivityForResult().requestCode);
		GameRun.answerScreen(choice);
		GameRun.awaitGameMessage("onLoginSucc");
		Map<String, String> signIn = server.lastRequest("/sdk/thirdlogin");
		// Google logins use login_type 6 with the app's web client id, and they give a passport
		// that starts with gg.
		assertEquals("6", signIn.get("login_type"));
		assertEquals("1001-web.apps.googleusercontent.com", signIn.get("client_id"));
		assertTrue(WDSdk.getInstance().getUserData().getPassport().startsWith("gg"));
		String uid = WDSdk.getInstance().getUserData().getUid();
		clearMessages();

		final AutoLoginActivity auto = autoLogin();
		// The saved Google account signs in again through the same screen, started only after the
		// countdown, so the test waits for it before answering.
		GameRun.await("the Google sign-in screen", new GameRun.Condition() {
			public boolean holds() {
				return shadowOf(auto).peekNextStartedActivityForResult() != null
						&& shadowOf(auto).peekNextStartedActivityForResult().requestCode == 10001;
			}
		});
		GameRun.answerScreen(auto);
		GameRun.awaitGameMessage("onLoginSucc");

		assertEquals("6", server.lastRequest("/sdk/thirdlogin").get("login_type"));
		// The second sign-in lands on the same SDK account as the first.
		assertEquals(uid, WDSdk.getInstance().getUserData().getUid());
		assertGameLoggedIn("");
	}

	@Test
	public void logoutAfterALoginTellsTheGameAndTheNextLoginOffersTheChoice() throws Exception {
		GameRun.loginAsGuest(game);
		GameRun.awaitGameMessage("onLoginSucc");
		clearMessages();

		WDGameSdk.logout();
		GameRun.idle();

		// Logout sends exactly one message and drops the user data, so the next login opens the
		// login choice rather than the countdown screen.
		assertEquals(Arrays.asList(GAME + "onLogoutSucc()"), messages());
		assertNull(WDSdk.getInstance().getUserData());
		WDGameSdk.login();
		GameRun.idle();
		GameRun.next(game, FirstLoginActivity.class);
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void logoutBeforeAnyLoginOpensTheLoginChoiceInstead() throws Exception {
		// a fresh game process: no login has succeeded yet
		Field loggedIn = WDGameSdk.class.getDeclaredField("isLoginSuccess");
		// isLoginSuccess is a private static field. Forcing it to false gives the state of a
		// process where no login has succeeded, whatever ran before.
		loggedIn.setAccessible(true);
		loggedIn.set(null, false);

		WDGameSdk.logout();
		GameRun.idle();

		// Without a login, logout sends the game nothing and opens the login choice instead.
		assertTrue(messages().isEmpty());
		GameRun.next(game, FirstLoginActivity.class);
	}

	@Test
	public void registerRefusesEmptyShortAndBadFieldsAndATakenName() throws Exception {
		register("player1", "secret1");
		AccountLoginActivity login = GameRun.next(GameRun.click(GameRun.openLoginChoice(game), "wd_tv_account"), AccountLoginActivity.class);
		final AccountRegisterActivity register = GameRun.next(GameRun.click(login, "wd_radio_register"), AccountRegisterActivity.class);

		// Each row holds account, password, email and the string resource of the expected refusal.
		// The rows are: empty account, empty password, a 4-letter account, a 17-character
		// password, and an email without @.
		String[][] refused = {
				{"", "secret1", "", "wd_inputaccout"},
				{"player2", "", "", "wd_inputpw"},
				{"play", "secret1", "", "wd_accferror"},
				{"player2", "12345678901234567", "", "wd_pwferror"},
				{"player2", "secret1", "player2.mail.example", "wd_emailformaterro"}};
		for (String[] fields : refused) {
			GameRun.type(register, "wd_et_account", fields[0]);
			GameRun.type(register, "wd_et_password", fields[1]);
			GameRun.type(register, "wd_et_email", fields[2]);
			GameRun.click(register, "wd_btn_register");
			// Each refusal shows both as a toast and in the screen's message view, and the screen
			// stays open for the next row.
			assertEquals(string(fields[3]), ShadowToast.getTextOfLatestToast());
			assertEquals(string(fields[3]), GameRun.text(register, "wd_tv_message"));
		}
		// The server's last register is still the setup one, so no refused row reached it.
		assertEquals("player1", server.lastRequest("/sdk/register").get("username"));

		GameRun.type(register, "wd_et_account", "player1");
		GameRun.type(register, "wd_et_password", "secret2");
		GameRun.type(register, "wd_et_email", "");
		GameRun.click(register, "wd_btn_register");
		// A taken name passes the local checks and is refused by the server. The screen shows the
		// text for error 511 and stays open.
		GameRun.await("the server's answer", new GameRun.Condition() {
			public boolean holds() {
				return AKHttpApi.ErroCodeMsg(511).equals(GameRun.text(register, "wd_tv_message"));
			}
		});
		assertFalse(register.isFinishing());
		assertTrue(messages().isEmpty());
	}

	@Test
	public void aWrongSavedPasswordOffersToRecoverIt() throws Exception {
		register("player1", "secret1");
		// Changing the password at the server makes the saved one wrong, so the countdown login
		// fails.
		server.setPassword("player1", "changed1");

		AutoLoginActivity auto = autoLogin();
		GameRun.click(auto, "wd_btn_login_now");
		GameRun.await("the recover dialog", new GameRun.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The failure sends the game nothing, and the dialog's positive button opens the password
		// recovery screen.
		assertEquals(string("wd_inputpwerr"), shadowOf(dialog).getMessage().toString());
		assertTrue(messages().isEmpty());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.idle();
		assertEquals(ForgetPasswrodActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGuestsThirdLoginOpensTheBindPromptAndStillReachesTheGame() throws Exception {
		GameRun.loginAsGuest(game);
		// The guest login above is the first; this loop makes the second and third through the
		// countdown screen's login-now button.
		for (int login = 2; login <= 3; login++) {
			GameRun.awaitGameMessage("onLoginSucc");
			clearMessages();
			GameRun.click(autoLogin(), "wd_btn_login_now");
		}
		GameRun.awaitGameMessage("onLoginSucc");

		assertGameLoggedIn("");
		// The third guest login still reaches the game and also opens the bind screen.
		GameRun.next(game, BindOtherActivity.class);
	}

	@Test
	public void fbGameBindBeforeAnyLoginOnlyAsksToLogInFirst() throws Exception {
		WDGameSdk.fbGameBind();
		GameRun.idle();

		// Without a login, the bind only shows a toast and starts no screen for result.
		assertEquals(string("wd_login_first_tips"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		// once logged in, the bind goes through and the game gets the Facebook photo
		String guest = GameRun.loginAsGuest(game);
		clearMessages();
		WDGameSdk.fbGameBind();
		GameRun.idle();
		GameRun.answerScreen(game);
		GameRun.awaitGameMessage("onBindFbPhoto");

		Map<String, String> bind = server.lastRequest("/sdk/accountbind_v2");
		// A Facebook bind uses binding_type 2 and binds to the guest's uid, with the Facebook user
		// id as business_uid. The game then receives the photo as onBindFbPhoto.
		assertEquals("2", bind.get("binding_type"));
		assertEquals(guest, bind.get("uid"));
		assertEquals(AccessToken.getCurrentAccessToken().getUserId(), bind.get("business_uid"));
		assertEquals(Arrays.asList(GAME + "onBindFbPhoto(https://graph.facebook.example/"
				+ AccessToken.getCurrentAccessToken().getUserId() + "/picture)"), messages());
	}

	@Test
	public void aRefusedFacebookBindTellsTheGameAndTheNextFacebookLoginLogsIn() throws Exception {
		// Results the SDK passes back while the test runs, so reads below hold the list's lock.
		final List<String> results = GameRun.results();
		// the Facebook user is linked to its own account, so binding it to a guest is refused
		facebookLogin();
		GameRun.loginAsGuest(game);
		WDGameSdk.fbGameBind();
		GameRun.idle();
		GameRun.answerScreen(game);
		GameRun.await("the bind's failure", new GameRun.Condition() {
			public boolean holds() {
				synchronized (results) {
					// The refusal arrives as result 17, followed by the server's message as JSON.
					return results.contains("17 {\"msg\":\"绑定失败\"}");
				}
			}
		});

		clearMessages();
		// After the refused bind, a Facebook login still reaches the game with its photo and
		// token.
		assertGameLoggedIn(facebookLogin());
	}

	@Test
	public void aClosedAutoLoginScreenLogsNothingIn() throws Exception {
		WDGameSdk.login();
		GameRun.idle();
		// The started intent is turned into a real activity, so the test can finish it before its
		// countdown ends.
		ActivityController<AutoLoginActivity> auto = Robolectric.buildActivity(AutoLoginActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		// the player closes the countdown screen before it ends
		auto.get().finish();
		auto.pause().stop().destroy();
		// Waits 5.5 seconds in all, idling the main looper twice, so that any delayed guest login
		// would have run.
		Thread.sleep(4500);
		GameRun.idle();
		Thread.sleep(1000);
		GameRun.idle();

		// Neither a guest request nor a game message came from the closed screen.
		assertNull(server.lastRequest("/sdk/visitor"));
		assertTrue(messages().isEmpty());
	}
}

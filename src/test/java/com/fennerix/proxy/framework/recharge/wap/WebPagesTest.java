/*
 * Drives the SDK's web screens with no rendering engine. Each test first clears the SDK singleton,
 * starts a fresh server and starts the game. A screen is opened through the game's own call or
 * through a direct intent. load() then fetches the WebView's last loaded url from the server and
 * feeds the screen's client the start, finish or error callbacks. js() finds a link in the fetched
 * HTML by id and calls the matching method of the "webplugin" interface on a separate thread, then
 * surfaces any failure.
 */
package com.fennerix.proxy.framework.recharge.wap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.WDGameSdk;
import com.fennerix.proxy.framework.global.GameRun;
import com.fennerix.proxy.framework.plugin.AkGm;
import com.fennerix.proxy.framework.plugin.AkUrl;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.DkmGoWebsiteActivity;
import com.fennerix.sdk.activity.DkmMainActivity;
import com.fennerix.util.base.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SdkServer;

/**
 * The SDK's web pages (JOBS 20): web pay from the float's recharge button, the GM page, the home
 * page, the personal centre and the website page. Robolectric's WebView renders nothing, so the
 * test plays the browser engine: it fetches the url the page loaded, calls the page's client as
 * the engine does, and runs a link's "javascript:webplugin.x(...)" on a bridge thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private SdkServer server;
	private UnityPlayerNativeActivity game;

	@Before
	public void setUp() throws Exception {
		// a new process: no role that an earlier test's game left in the SDK
		Field sdk = WDSdk.class.getDeclaredField("instance");
		sdk.setAccessible(true);
		sdk.set(null, null);
		server = SdkServer.start();
		game = GameRun.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void floatRechargeOpensWebPayOnTheServersPayPage() throws Exception {
		GameRun.loginAsGuest(game);
		WDGameSdk.setRoleData("enterServer", "r7", "Hero", "12", "s1", "Server 1");
		GameRun.idle();
		// The float opens a menu dialog, and its recharge button is found by resource name.
		floatButton().performClick();
		GameRun.idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(ResourcesUtil.getViewID(game, "btn_recharge")).performClick();
		GameRun.idle();
		// Pressing recharge dismisses the menu.
		assertFalse(menu.isShowing());

		// GameRun.next returns the screen the game started. Its intent carries the pay url under
		// wapurl.
		wapPaymentActivity pay = GameRun.next(game, wapPaymentActivity.class);
		WebView web = webView(pay);
		String url = pay.getIntent().getStringExtra("wapurl");
		assertTrue(url, url.startsWith("http://sdk.gamevendor.example/web/pay?"));
		// The screen must load exactly the url it was given.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String page = load(web);
		// The server built the page from the entered role, and the request carried role_id r7.
		assertTrue(page, page.contains("Hero (r7), Server 1"));
		assertEquals("r7", server.lastRequest("/web/pay").get("role_id"));

		js(web, page, "close");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void gmPageBridgeCopiesRefreshesAndGoesBack() throws Exception {
		// loginAsGuest returns the user id, which the page's copy link must put on the clipboard.
		String uid = GameRun.loginAsGuest(game);
		AkGm.getInstance().gmH5(null);
		GameRun.idle();
		wapGoGMActivity gm = GameRun.next(game, wapGoGMActivity.class);
		WebView web = webView(gm);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://sdk.gamevendor.example/web/gm?"));
		String page = load(web);
		assertTrue(page, page.contains("<h1>GM</h1>"));

		// Each js call looks up the link by id in the same fetched page and runs it on the bridge.
		js(web, page, "copy");
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(uid, clip.getText().toString());
		js(web, page, "refresh");
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// Two pushed history entries give the view a page to go back to. That is why previous
		// calls goBack instead of closing the screen.
		shadowOf(web).pushEntryToHistory("http://sdk.gamevendor.example/web/gm?page=2");
		shadowOf(web).pushEntryToHistory("http://sdk.gamevendor.example/web/gm?page=3");
		js(web, page, "previous");
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(gm.isFinishing());
		// Unlike previous, back finishes the screen.
		js(web, page, "back");
		assertTrue(gm.isFinishing());
	}

	@Test
	public void gmPageTakesItsTokenCookieAndAnOlderEnginesFileInput() throws Exception {
		String url = "http://sdk.gamevendor.example/web/gm";
		// syncCookie returns true and stores website_token for the url. The cookie string may hold
		// other cookies as well.
		assertTrue(wapGoGMActivity.syncCookie(url, "t1"));
		assertTrue(CookieManager.getInstance().getCookie(url).contains("website_token=t1"));

		// The screen is started directly with a wapurl extra, without going through gmH5.
		wapGoGMActivity gm = GameRun.open(wapGoGMActivity.class, new Intent(game, wapGoGMActivity.class).putExtra("wapurl", url));
		final Uri[] picked = new Uri[1];
		((wapGoGMActivity.MyWebChromeClient) shadowOf(webView(gm)).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				picked[0] = value;
			}
		}, "image/*");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(gm).getNextStartedActivityForResult().intent.getAction());
		// The result under INPUT_FILE_REQUEST_CODE is passed on to the page's callback.
		gm.onActivityResult(wapGoGMActivity.INPUT_FILE_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertEquals(Uri.parse("content://media/1"), picked[0]);
	}

	@Test
	public void homePageShowsTheRetryPanelWhenItCannotLoad() throws Exception {
		AkUrl.getInstance().homeUrl("sdk.gamevendor.example/web/home");
		GameRun.idle();
		HomeUrlActivity home = GameRun.next(game, HomeUrlActivity.class);
		WebView web = webView(home);
		assertEquals("http://sdk.gamevendor.example/web/home", shadowOf(web).getLastLoadedUrl());
		View retry = home.findViewById(ResourcesUtil.getViewID(home, "openwebviewerror"));

		// With the server stopped, the fetch fails, load() reports a connect error and the retry
		// panel must show.
		server.stop();
		load(web);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// With the server running again, a click on the panel loads the same url, and a good load
		// hides the panel.
		server = SdkServer.start();
		retry.performClick();
		assertEquals("http://sdk.gamevendor.example/web/home", shadowOf(web).getLastLoadedUrl());
		load(web);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void websitePageAndPersonalCentreLoadTheirPagesAndCloseFromTheirButtons() throws Exception {
		String url = "http://sdk.gamevendor.example/web/gm";
		DkmGoWebsiteActivity site = GameRun.open(DkmGoWebsiteActivity.class,
				new Intent(game, DkmGoWebsiteActivity.class).putExtra("url", url));
		// The website screen shows a loading dialog that must close once the page finishes.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		WebView web = (WebView) site.findViewById(ResourcesUtil.getViewID(site, "webview"));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		load(web);
		assertFalse(loading.isShowing());
		// GameRun.click presses the view named back.
		GameRun.click(site, "back");
		assertTrue(site.isFinishing());

		DkmMainActivity centre = GameRun.open(DkmMainActivity.class, new Intent(game, DkmMainActivity.class));
		GameRun.idle();
		// its home page, in the web view of its page fragment
		ViewGroup page = (ViewGroup) centre.getFragmentManager().findFragmentById(Integer.MAX_VALUE - 2).getView();
		WebView home = null;
		// Keeps the last WebView child of the page. The assertion below fails if there is none.
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof WebView) {
				home = (WebView) page.getChildAt(i);
			}
		}
		assertNotNull("the personal centre's web view", home);
		assertEquals("http://www.baidu.com", shadowOf(home).getLastLoadedUrl());
		ViewGroup header = (ViewGroup) centre.findViewById(Integer.MAX_VALUE);
		// Clicking the header's last child must finish the centre.
		header.getChildAt(header.getChildCount() - 1).performClick();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void gmPageNeedsALoginAndWebPayARole() throws Exception {
		String enter = ResourcesUtil.getStringFormResouse(game, "wd_pleaseentergameuse");
		AkGm.getInstance().gmH5(null);
		GameRun.idle();
		// With no login, the GM call only shows the enter-game toast.
		assertEquals(enter, ShadowToast.getTextOfLatestToast());
		GameRun.loginAsGuest(game);
		// Resets the toast record so the next assertion can only see a new toast.
		ShadowToast.reset();
		floatButton().performClick();
		GameRun.idle();
		ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getViewID(game, "btn_recharge")).performClick();
		GameRun.idle();
		assertEquals(enter, ShadowToast.getTextOfLatestToast());
		// After login but before a role is entered, recharge shows the same toast and starts no
		// screen.
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ the browser engine's part

	private static WebView webView(Activity page) {
		// The SDK's own screens name their web view wdproxy_webview. The website screen uses
		// webview and is looked up directly in its test.
		return (WebView) page.findViewById(ResourcesUtil.getViewID(page, "wdproxy_webview"));
	}

	/**
	 * Loads the url the page last asked for, as the engine does: page started, then the page and
	 * page finished, or the receive error when the host cannot be reached. Returns the page.
	 */
	private static String load(WebView web) {
		// Uses whatever url the view last loaded, so after a reload or retry the next call fetches
		// it again.
		String url = shadowOf(web).getLastLoadedUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		String page = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Statuses of 400 and above are read from the error stream, so the error body is still
			// returned and onPageFinished still runs.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			page = body.toString("UTF-8");
		} catch (IOException e) {
			client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
			GameRun.idle();
			return page;
		}
		client.onPageFinished(web, url);
		GameRun.idle();
		return page;
	}

	/** runs the page's link of that id, "javascript:webplugin.name('arg')", on a bridge thread */
	private static void js(WebView web, String page, String link) throws Exception {
		// Group 1 is the method name and group 3 the single quoted argument. For example,
		// id="copy" href="javascript:webplugin.copy()" leaves group 3 null, so no argument is
		// passed.
		Matcher m = Pattern.compile("id=\"" + link + "\" href=\"javascript:webplugin\\.(\\w+)\\(('([^']*)')?\\)\"").matcher(page);
		assertTrue("the page has the link " + link, m.find());
		final Object bridge = shadowOf(web).getJavascriptInterface("webplugin");
		final Object[] args = m.group(3) == null ? new Object[0] : new Object[] {m.group(3)};
		Method call = null;
		// Matches by name and argument count. If several overloads fit, the last one found is
		// used.
		for (Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(m.group(1)) && method.getParameterTypes().length == args.length) {
				call = method;
			}
		}
		final Method bridged = call;
		final Throwable[] failed = new Throwable[1];
		// The call runs on its own thread named JavaBridge and is joined. A throwable is kept and
		// rethrown as an AssertionError only after GameRun.idle().
		Thread thread = new Thread("JavaBridge") {
			public void run() {
				try {
					bridged.invoke(bridge, args);
				} catch (Throwable e) {
					failed[0] = e;
				}
			}
		};
		thread.start();
		thread.join();
		GameRun.idle();
		if (failed[0] != null) {
			throw new AssertionError("webplugin." + m.group(1) + " failed", failed[0]);
		}
	}

	/** the float button on the game's screen */
	private ImageView floatButton() {
		// The float is the first visible ImageView added directly to the decor view, so a hidden
		// float counts as absent.
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof ImageView && decor.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ImageView) decor.getChildAt(i);
			}
		}
		throw new AssertionError("no float on the game's screen");
	}
}

// Stand-in for the game maker's SDK server (http://sdk.gamevendor.example, the host of the config
// asset wd_config.json), which cannot be had. It keeps accounts, guest devices, Facebook and Google
// links, session tokens, orders and used purchase tokens, checks each request's sign the way
// AKHttpUtil makes it (MD5 of game id, the endpoint's fields, time and the game's secret key,
// joined by "yah$" and "@"), and answers each endpoint the client calls with the fields and codes
// it reads. It also serves the web pay and GM pages as plain HTML whose links call the pages'
// "webplugin" JS bridge, and plain files put on it (the OBB config and file). Facebook and Google
// tokens cannot be checked here: a non-empty token is taken as valid, and a Google id token's
// account is its JWT "sub" (or the whole token).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One handler serves every path. It merges the query and, for a form-encoded body, the body's
 * fields, with a body field replacing a query field of the same key, and records them as that
 * path's last request. It then sends the file put at that path if there is one, else a /web/ HTML
 * page or a JSON answer, which it builds while holding the server's lock. Each JSON answer is
 * code, msg and an optional data object, with code 1 for success. A game id the server does not
 * know gives code 2, and a known game with an unknown path gives code 2 with status 404. Accounts
 * are found by uid, name, guest device, Facebook uid and Google id, and newAccount, setName and
 * the bind endpoints keep these maps in step. Every login kind hands out a new session token,
 * which replaces the account's previous one, and passwords are kept and compared as the client
 * sends them, ignoring case.
 */
public class SdkServer {
	public static final String HOST = "sdk.gamevendor.example";
	public static final int PORT = 80;
	/** the games this server knows: game id to secret key (as in the client's config asset) */
	private static final Map<String, String> GAME_KEYS = new HashMap<String, String>();

	static {
		GAME_KEYS.put("1001", "a7f3c2e9d41b8605");
	}

	/** the "review" value of every login answer (0 and 2 let the float show) */
	public volatile int review = 0;

	private static class Account {
		String uid;
		String username;
		String md5Password;
		String email = "";
		String token = "";
		String device;
		String fbUid;
		String googleId;
		String fbPrivate = "";
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> byName = new HashMap<String, Account>();
	private final Map<String, Account> byDevice = new HashMap<String, Account>();
	private final Map<String, Account> byFacebook = new HashMap<String, Account>();
	private final Map<String, Account> byGoogle = new HashMap<String, Account>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final Set<String> usedPurchaseTokens = new HashSet<String>();
	private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
	private String[] walletApp;
	/** plain files the game's operator put on the server (the OBB config and file) */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextUid = 100001;
	private int nextOrder = 1;
	private HttpServer server;

	private SdkServer() {
	}

	/** starts a server with no accounts on the address sdk.gamevendor.example names, port 80 */
	public static SdkServer start() {
		SdkServer sdk = new SdkServer();
		try {
			sdk.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sdk.server.createContext("/", sdk.new Handler());
		sdk.server.start();
		return sdk;
	}

	public void stop() {
		server.stop(0);
	}

	/** the parameters of the last request to a path such as "/sdk/login", or null */
	public synchronized Map<String, String> lastRequest(String path) {
		return lastRequests.get(path);
	}

	/** the last order made: its request fields plus "orderid" and "status" ("1" once paid) */
	public synchronized Map<String, String> lastOrder() {
		Map<String, String> last = null;
		for (Map<String, String> order : orders.values()) {
			last = order;
		}
		return last;
	}

	/** from now on orders are paid through this wallet app (order answers carry partner 33) */
	public synchronized void setWalletApp(String packageName, String productId, String appName) {
		walletApp = new String[]{packageName, productId, appName};
	}

	/** the account's password is changed from another device */
	public synchronized void setPassword(String username, String password) {
		byName.get(username).md5Password = md5(password);
	}

	/** serves the content at the path (for GET) from now on */
	public synchronized void putFile(String path, byte[] content) {
		files.put(path, content);
	}

	/** the session token the account's last login was given */
	public synchronized String token(String uid) {
		return accounts.get(uid).token;
	}

	private class Handler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body.toString("UTF-8"), p);
			}
			int status = 200;
			String contentType = "application/json;charset=utf-8";
			String answer;
			byte[] file;
			synchronized (SdkServer.this) {
				file = files.get(path);
				lastRequests.put(path, p);
			}
			if (file != null) {
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, file.length);
				ex.getResponseBody().write(file);
				ex.getResponseBody().close();
				return;
			}
			synchronized (SdkServer.this) {
				if (path.startsWith("/web/")) {
					contentType = "text/html;charset=utf-8";
					answer = webPage(path, p);
					if (answer == null) {
						status = 404;
						answer = "<html><body><p>Sign error</p></body></html>";
					}
				} else {
					Map<String, Object> result = api(path, p);
					if (result == null) {
						status = 404;
						result = answer(2, null);
					}
					answer = new Gson().toJson(result);
				}
			}
			byte[] bytes = answer.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(status, bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	// ------------------------------------------------------------------ the API

	private Map<String, Object> api(String path, Map<String, String> p) {
		String game = p.get("gameid");
		if (game == null || !GAME_KEYS.containsKey(game)) {
			return answer(2, null);
		}
		if (path.equals("/sdk/active")) {
			return signed(p) ? answer(1, new HashMap<String, Object>()) : answer(4, null);
		} else if (path.equals("/sdk/fblogin_log") || path.equals("/sdk/report")) {
			if (!signed(p, path.equals("/sdk/report") ? "uid" : null)) {
				return answer(4, null);
			}
			return answer(1, null);
		} else if (path.equals("/sdk/login")) {
			return login(p);
		} else if (path.equals("/sdk/register")) {
			return register(p);
		} else if (path.equals("/sdk/visitor")) {
			return visitor(p);
		} else if (path.equals("/sdk/thirdlogin")) {
			return thirdLogin(p);
		} else if (path.equals("/sdk/fblogin_server")) {
			return fbLoginByServer(p);
		} else if (path.equals("/sdk/accountbind")) {
			return bind(p);
		} else if (path.equals("/sdk/accountbind_v2")) {
			return bindV2(p);
		} else if (path.equals("/sdk/changepwd")) {
			return changePassword(p);
		} else if (path.equals("/sdk/forgetpwd")) {
			return forgetPassword(p);
		} else if (path.equals("/sdk/order")) {
			return order(p);
		} else if (path.equals("/sdk/query_orderstatus")) {
			return queryOrders(p);
		} else if (path.equals("/sdk/googlepay") || path.equals("/sdk/googlewallet")) {
			return googlePay(p);
		}
		return null;
	}

	private Map<String, Object> login(Map<String, String> p) {
		if (!signed(p, "username")) {
			return answer(4, null);
		}
		Account account = byName.get(p.get("username"));
		if (account == null) {
			return answer(509, null);
		}
		if (account.md5Password == null || !account.md5Password.equalsIgnoreCase(p.get("password"))) {
			return answer(503, null);
		}
		return loginAnswer(account, false);
	}

	private Map<String, Object> register(Map<String, String> p) {
		if (!signed(p, "username")) {
			return answer(4, null);
		}
		String username = p.get("username");
		if (username == null || username.length() < 6 || username.length() > 18) {
			return answer(501, null);
		}
		if (empty(p.get("password"))) {
			return answer(502, null);
		}
		String email = p.get("email");
		if (!empty(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return answer(506, null);
		}
		if (byName.containsKey(username)) {
			return answer(511, null);
		}
		Account account = newAccount(username);
		account.md5Password = p.get("password");
		account.email = email == null ? "" : email;
		return loginAnswer(account, true);
	}

	private Map<String, Object> visitor(Map<String, String> p) {
		if (!signed(p, "device")) {
			return answer(4, null);
		}
		String device = p.get("device");
		if (empty(device)) {
			device = !empty(p.get("uuid")) ? p.get("uuid") : p.get("mac");
		}
		if (empty(device)) {
			return answer(2, null);
		}
		Account account = byDevice.get(device);
		boolean created = account == null;
		if (created) {
			account = newAccount("guest" + nextUid);
			account.device = device;
			byDevice.put(device, account);
		}
		return loginAnswer(account, created);
	}

	private Map<String, Object> thirdLogin(Map<String, String> p) {
		String type = p.get("login_type");
		if ("2".equals(type)) {
			if (!signed(p, "partner_token")) {
				return answer(4, null);
			}
			if (empty(p.get("partner_uid")) || empty(p.get("partner_token"))) {
				return answer(508, null);
			}
			Account account = byFacebook.get(p.get("partner_uid"));
			boolean created = account == null;
			if (created) {
				account = newAccount("fb" + p.get("partner_uid"));
				account.fbUid = p.get("partner_uid");
				byFacebook.put(account.fbUid, account);
			}
			if (!empty(p.get("fb_private"))) {
				account.fbPrivate = p.get("fb_private");
			}
			return loginAnswer(account, created);
		} else if ("6".equals(type)) {
			if (!signed(p, "IdToken")) {
				return answer(4, null);
			}
			String googleId = googleId(p.get("IdToken"));
			if (googleId == null) {
				return answer(508, null);
			}
			Account account = byGoogle.get(googleId);
			boolean created = account == null;
			if (created) {
				account = newAccount("gg" + nextUid);
				account.googleId = googleId;
				byGoogle.put(googleId, account);
			}
			return loginAnswer(account, created);
		}
		return answer(2, null);
	}

	private Map<String, Object> fbLoginByServer(Map<String, String> p) {
		if (!signed(p, "uid")) {
			return answer(4, null);
		}
		Account account = byFacebook.get(p.get("partner_uid"));
		if (account == null || !account.uid.equals(p.get("uid"))) {
			return answer(508, null);
		}
		return loginAnswer(account, false);
	}

	private Map<String, Object> bind(Map<String, String> p) {
		if (!signed(p, "uid")) {
			return answer(4, null);
		}
		Account account = accounts.get(p.get("uid"));
		if (account == null) {
			return answer(509, null);
		}
		if (account.md5Password != null) {
			return answer(515, null);
		}
		String name = p.get("banding_username");
		if (empty(name) || empty(p.get("banding_password"))) {
			return answer(2, null);
		}
		if (byName.containsKey(name)) {
			return answer(511, null);
		}
		setName(account, name, p.get("banding_password"), p.get("banding_email"));
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", account.uid);
		data.put("username", account.username);
		data.put("banding_username", name);
		data.put("token", account.token);
		return answer(1, data);
	}

	private Map<String, Object> bindV2(Map<String, String> p) {
		if (!signed(p, "uid")) {
			return answer(4, null);
		}
		Account account = accounts.get(p.get("uid"));
		if (account == null) {
			return answer(509, null);
		}
		String type = p.get("binding_type");
		if ("1".equals(type)) {
			String name = p.get("banding_username");
			if (empty(name) || empty(p.get("banding_password"))) {
				return answer(2, null);
			}
			if (account.md5Password != null) {
				return answer(515, null);
			}
			if (byName.containsKey(name)) {
				return answer(511, null);
			}
			setName(account, name, p.get("banding_password"), p.get("banding_email"));
		} else if ("2".equals(type)) {
			if (empty(p.get("partner_uid")) || empty(p.get("partner_token"))) {
				return answer(508, null);
			}
			if (account.fbUid != null) {
				return answer(515, null);
			}
			if (byFacebook.containsKey(p.get("partner_uid"))) {
				return answer(511, null);
			}
			account.fbUid = p.get("partner_uid");
			byFacebook.put(account.fbUid, account);
			if (!empty(p.get("fb_private"))) {
				account.fbPrivate = p.get("fb_private");
			}
		} else if ("4".equals(type)) {
			String googleId = googleId(p.get("IdToken"));
			if (googleId == null) {
				return answer(508, null);
			}
			if (account.googleId != null) {
				return answer(515, null);
			}
			if (byGoogle.containsKey(googleId)) {
				return answer(511, null);
			}
			account.googleId = googleId;
			byGoogle.put(googleId, account);
		} else {
			return answer(2, null);
		}
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("uid", account.uid);
		userInfo.put("username", account.username);
		userInfo.put("fb_private", account.fbPrivate);
		Map<String, Object> result = answer(1, null);
		result.put("userInfo", userInfo);
		return result;
	}

	private Map<String, Object> changePassword(Map<String, String> p) {
		if (!signed(p, "username", "new_pwd")) {
			return answer(4, null);
		}
		Account account = byName.get(p.get("username"));
		if (account == null) {
			return answer(509, null);
		}
		if (account.md5Password == null || !account.md5Password.equalsIgnoreCase(p.get("old_pwd"))) {
			return answer(505, null);
		}
		if (empty(p.get("new_pwd"))) {
			return answer(502, null);
		}
		account.md5Password = p.get("new_pwd");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", account.uid);
		data.put("token", account.token);
		return answer(1, data);
	}

	private Map<String, Object> forgetPassword(Map<String, String> p) {
		if (!signed(p, "username")) {
			return answer(4, null);
		}
		Account account = byName.get(p.get("username"));
		if (account == null) {
			return answer(509, null);
		}
		if (account.md5Password == null || empty(account.email)) {
			return answer(513, null);
		}
		if (!account.email.equalsIgnoreCase(p.get("email"))) {
			return answer(507, null);
		}
		// the mail with the new password would be sent here
		return answer(1, new HashMap<String, Object>());
	}

	private Map<String, Object> order(Map<String, String> p) {
		if (!signed(p, "uid")) {
			return answer(4, null);
		}
		if (!accounts.containsKey(p.get("uid"))) {
			return answer(509, null);
		}
		if (empty(p.get("product_id"))) {
			return answer(417, null);
		}
		try {
			Double.parseDouble(p.get("money"));
		} catch (Exception e) {
			return answer(415, null);
		}
		Map<String, String> order = new HashMap<String, String>(p);
		String orderId = "WD" + System.currentTimeMillis() + (nextOrder++);
		order.put("orderid", orderId);
		order.put("status", "0");
		orders.put(orderId, order);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderid", orderId);
		data.put("product_id", p.get("product_id"));
		data.put("money", p.get("money"));
		if (walletApp != null) {
			data.put("partner", 33);
			data.put("app_package_name", walletApp[0]);
			data.put("app_product_id", walletApp[1]);
			data.put("app_name", walletApp[2]);
		} else {
			data.put("partner", 1);
		}
		return answer(1, data);
	}

	private Map<String, Object> queryOrders(Map<String, String> p) {
		if (!signed(p, "orderid")) {
			return answer(4, null);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String orderId : String.valueOf(p.get("orderid")).split(",")) {
			Map<String, String> order = orders.get(orderId.trim());
			if (order == null) {
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("orderid", order.get("orderid"));
			item.put("status", Integer.parseInt(order.get("status")));
			item.put("money", order.get("money"));
			item.put("currency", "USD");
			item.put("area", "TW");
			item.put("channel", String.valueOf(order.get("referer")));
			item.put("partner", String.valueOf(order.get("partner")));
			list.add(item);
		}
		if (list.isEmpty()) {
			return answer(418, null);
		}
		Map<String, Object> result = answer(1, null);
		result.put("data", list);
		return result;
	}

	private Map<String, Object> googlePay(Map<String, String> p) {
		if (!signed(p, "uid", "partner_token")) {
			return answer(4, null);
		}
		Map<String, String> order = orders.get(p.get("orderid"));
		if (order == null) {
			return answer(418, null);
		}
		if (!String.valueOf(order.get("uid")).equals(p.get("uid"))
				|| !String.valueOf(order.get("product_id")).equals(p.get("product_id"))) {
			return answer(419, null);
		}
		String token = p.get("partner_token");
		if (empty(token)) {
			return answer(422, null);
		}
		if (usedPurchaseTokens.contains(token)) {
			return answer(424, null);
		}
		usedPurchaseTokens.add(token);
		order.put("status", "1");
		order.put("out_orderid", p.get("out_orderid"));
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderid", order.get("orderid"));
		return answer(1, data);
	}

	// ------------------------------------------------------------------ the web pages

	private String webPage(String path, Map<String, String> p) {
		if (!GAME_KEYS.containsKey(p.get("gameid")) || !signed(p, "uid")) {
			return null;
		}
		String role = esc(p.get("role_name")) + " (" + esc(p.get("role_id")) + "), " + esc(p.get("server_name"));
		if (path.equals("/web/pay")) {
			return "<html><head><title>Recharge</title></head><body>"
					+ "<h1>Recharge</h1><p id=\"role\">" + role + "</p>"
					+ "<p><a id=\"paid\" href=\"javascript:webplugin.paySuccess()\">Pay</a></p>"
					+ "<p><a id=\"fail\" href=\"javascript:webplugin.payFail()\">Cancel</a></p>"
					+ "<p><a id=\"close\" href=\"javascript:webplugin.closeweb()\">Close</a></p>"
					+ "</body></html>";
		} else if (path.equals("/web/gm")) {
			return "<html><head><title>GM</title></head><body>"
					+ "<h1>GM</h1><p id=\"role\">" + role + "</p>"
					+ "<p><a id=\"service\" href=\"javascript:webplugin.openkefuonline('GM')\">Customer service</a></p>"
					+ "<p><a id=\"copy\" href=\"javascript:webplugin.copy('" + esc(p.get("uid")) + "')\">Copy my id</a></p>"
					+ "<p><a id=\"refresh\" href=\"javascript:webplugin.refresh()\">Refresh</a></p>"
					+ "<p><a id=\"previous\" href=\"javascript:webplugin.back()\">Back</a></p>"
					+ "<p><a id=\"back\" href=\"javascript:webplugin.backGame()\">Back to game</a></p>"
					+ "</body></html>";
		}
		return null;
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * true when sign is MD5(gameid + "yah$" + each field + "yah$" + time + "@" + the game's key); a
	 * field the client left out counts as "null", as it does. The wallet verify is signed with the
	 * wallet's game, which here is a game of this server too.
	 */
	private static boolean signed(Map<String, String> p, String... fields) {
		StringBuilder text = new StringBuilder(p.get("gameid"));
		for (String field : fields) {
			if (field != null) {
				text.append("yah$").append(p.containsKey(field) ? p.get(field) : "null");
			}
		}
		text.append("yah$").append(p.get("time")).append("@").append(GAME_KEYS.get(p.get("gameid")));
		return md5(text.toString()).equalsIgnoreCase(String.valueOf(p.get("sign")));
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/** the account a Google id token names: a JWT's "sub", else the token itself; null if empty */
	private static String googleId(String idToken) {
		if (empty(idToken)) {
			return null;
		}
		String[] parts = idToken.split("\\.", -1);
		if (parts.length == 3) {
			try {
				String payload = new String(java.util.Base64.getUrlDecoder().decode(parts[1]), "UTF-8");
				Object sub = new Gson().fromJson(payload, Map.class).get("sub");
				if (sub != null) {
					return sub.toString();
				}
			} catch (Exception e) {
				// not a JWT: the token names the account
			}
		}
		return idToken;
	}

	private Account newAccount(String username) {
		Account account = new Account();
		account.uid = String.valueOf(nextUid++);
		account.username = username;
		accounts.put(account.uid, account);
		byName.put(username, account);
		return account;
	}

	/** a guest's bound account: its new name and password replace the guest name */
	private void setName(Account account, String name, String md5Password, String email) {
		byName.remove(account.username);
		account.username = name;
		account.md5Password = md5Password;
		account.email = email == null ? "" : email;
		byName.put(name, account);
	}

	private static Map<String, Object> answer(int code, Map<String, Object> data) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("code", code);
		result.put("msg", code == 1 ? "ok" : "error " + code);
		if (data != null) {
			result.put("data", data);
		}
		return result;
	}

	/** the answer of every login kind: a new session token and the account's state */
	private Map<String, Object> loginAnswer(Account account, boolean created) {
		account.token = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("roleLevel", 0);
		config.put("fbBut", 0);
		config.put("fbHome", "");
		config.put("pulloff", 0);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", account.uid);
		data.put("username", account.username);
		data.put("token", account.token);
		boolean bound = account.md5Password != null || account.fbUid != null || account.googleId != null;
		data.put("status", bound ? "1" : "0");
		data.put("fb_private", account.fbPrivate);
		data.put("newuser", created ? "1" : "0");
		data.put("review", review);
		data.put("config", config);
		return answer(1, data);
	}
}

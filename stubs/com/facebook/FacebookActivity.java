// Stand-in for the Facebook SDK's FacebookActivity (com.facebook.FacebookActivity), the screen the login
// manager and the dialogs start: the sign-in service is not rebuilt. It signs in as one stand-in user,
// whose id and token it makes once and keeps in its own preferences, and answers the login, share,
// game request and app invite screens at once with their result.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {
	public static final String EXTRA_ACTION = "com.facebook.standin.ACTION";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_SHARE = "share";
	public static final String ACTION_GAME_REQUEST = "game_request";
	public static final String ACTION_APP_INVITE = "app_invite";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String action = request.getStringExtra(EXTRA_ACTION);
		JSONObject user = user(this);
		Intent result = new Intent();
		if (ACTION_LOGIN.equals(action)) {
			result.putExtra(EXTRA_TOKEN, user.optString("token"));
			result.putExtra(EXTRA_USER_ID, user.optString("id"));
			result.putStringArrayListExtra(EXTRA_PERMISSIONS, request.getStringArrayListExtra(EXTRA_PERMISSIONS));
		} else if (ACTION_GAME_REQUEST.equals(action)) {
			result.putExtra("request", String.valueOf(System.currentTimeMillis()));
		}
		setResult(RESULT_OK, result);
		finish();
	}

	/** The stand-in user: made on the first sign-in, then the same one every time. */
	static synchronized JSONObject user(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
		String saved = prefs.getString("user", null);
		try {
			if (saved != null) {
				return new JSONObject(saved);
			}
			Random random = new Random();
			String id = String.valueOf(100000000000000L + (random.nextLong() & 0x7fffffffffffL) % 900000000000000L);
			JSONObject user = new JSONObject();
			user.put("id", id);
			user.put("token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
			user.put("name", "Facebook User " + id.substring(id.length() - 4));
			user.put("email", id + "@facebook.example");
			user.put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://graph.facebook.example/" + id + "/picture")));
			prefs.edit().putString("user", user.toString()).commit();
			return user;
		} catch (JSONException e) {
			throw new FacebookException(e.toString());
		}
	}
}

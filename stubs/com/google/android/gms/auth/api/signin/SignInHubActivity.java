// Stand-in for Google Play services' sign-in screen (the hub the sign-in intent starts): Play services
// are not rebuilt. It signs in as the one account it makes on its first use and keeps in its own
// preferences, and answers at once with that account and, when a client id was asked for, an id token
// for it: an unsigned JWT whose claims name the account (sub, email) and the client (aud).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.nio.charset.Charset;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInHubActivity extends Activity {
	static final String EXTRA_CLIENT_ID = "client_id";
	static final String EXTRA_ID = "id";
	static final String EXTRA_ID_TOKEN = "id_token";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("com.google.android.gms.standin", Context.MODE_PRIVATE);
		String id = prefs.getString(EXTRA_ID, null);
		if (id == null) {
			id = String.valueOf(100000000000000000L + (new Random().nextLong() & 0x7fffffffffffffL) % 900000000000000000L);
			prefs.edit().putString(EXTRA_ID, id).commit();
		}
		Intent result = new Intent();
		result.putExtra(EXTRA_ID, id);
		String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
		if (clientId != null) {
			try {
				// Real Google id tokens are signed and carry an "exp" claim; this one has neither,
				// so any check of signature or expiry fails.
				JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com").put("aud", clientId)
						.put("sub", id).put("email", id + "@gmail.example").put("iat", System.currentTimeMillis() / 1000);
				result.putExtra(EXTRA_ID_TOKEN, part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + ".");
			} catch (JSONException e) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private static String part(String json) {
		return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")),
				Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}

	/** The sign-in API of the stand-in, as Auth.GoogleSignInApi hands it out. */
	public static final GoogleSignInApi API = new GoogleSignInApi() {
		@Override
		public Intent getSignInIntent(GoogleApiClient client) {
			GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
			Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
			if (options != null) {
				intent.putExtra(EXTRA_CLIENT_ID, options.getServerClientId());
			}
			return intent;
		}

		@Override
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			if (data == null || data.getStringExtra(EXTRA_ID) == null) {
				return new GoogleSignInResult(null, new Status(12501, "sign-in cancelled"));
			}
			return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN)), new Status(0, null));
		}

		/** The stand-in has one account and shows no account picker, so there is nothing to forget. */
		@Override
		public void signOut(GoogleApiClient client) {
		}
	};
}

// Stand-in for the Facebook SDK's GraphRequest (com.facebook.GraphRequest): the Graph API is not
// rebuilt. It answers "me" (the asked fields of the stand-in user) and "/me/ids_for_business" (the
// user's one app-scoped id) for the stand-in user's token, and a null JSON for any other token, on the
// main thread after the call, as an asynchronous request does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * This returns void, unlike the SDK, which returns a GraphRequestAsyncTask.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new GraphResponse(answer()));
			}
		});
	}

	private JSONObject answer() {
		JSONObject user = FacebookActivity.user(FacebookSdk.getApplicationContext());
		// A failure gives null JSON with no error object, unlike the SDK's FacebookRequestError.
		if (accessToken == null || !user.optString("token").equals(accessToken.getToken())) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			if ("me".equals(graphPath) || "/me".equals(graphPath)) {
				for (String field : parameters.getString("fields", "id").split(",")) {
					if (user.has(field.trim()) && !"token".equals(field.trim())) {
						json.put(field.trim(), user.get(field.trim()));
					}
				}
			} else if ("/me/ids_for_business".equals(graphPath)) {
				json.put("data", new JSONArray().put(new JSONObject().put("id", user.getString("id"))));
			} else {
				return null;
			}
			return json;
		} catch (JSONException e) {
			return null;
		}
	}
}

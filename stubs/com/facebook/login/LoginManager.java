// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager): the sign-in service is
// not rebuilt. A login starts the stand-in FacebookActivity for a result; the result, handed to the
// CallbackManager, becomes the current AccessToken and reaches the registered login callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
	public static final int REQUEST_CODE = 0xface;
	private static LoginManager instance;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	/** The stand-in posts nothing, so the audience changes nothing. */
	public LoginManager setDefaultAudience(DefaultAudience audience) {
		return this;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	/**
	 * Unlike the SDK, which throws on a publish permission in a read login or the reverse, neither
	 * login checks the permissions.
	 */
	private void logIn(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_LOGIN);
		intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (data == null || data.getStringExtra(FacebookActivity.EXTRA_TOKEN) == null) {
					callback.onError(new FacebookException("the login gave no access token"));
				} else {
					Calendar expires = Calendar.getInstance();
					expires.add(Calendar.DAY_OF_YEAR, 60);
					// the stand-in has no Facebook app, so the token names no application id
					AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
							null, data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
							new HashSet<String>(data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS)),
							new HashSet<String>(), expires.getTime());
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult());
				}
			}
		});
	}
}

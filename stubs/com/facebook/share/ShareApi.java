// Stand-in for the Facebook SDK's ShareApi (com.facebook.share.ShareApi): a share posted without a
// dialog, as the signed-in stand-in user; it fails when no one is signed in.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
	private ShareApi() {
	}

	/**
	 * Posts nothing, unlike the SDK; any current token means success.
	 */
	public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
		final AccessToken token = AccessToken.getCurrentAccessToken();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null) {
					callback.onError(new FacebookException("no one is signed in"));
				} else {
					callback.onSuccess(new Sharer.Result());
				}
			}
		});
	}
}

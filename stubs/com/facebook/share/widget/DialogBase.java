// Stand-in for the Facebook SDK's dialog base (com.facebook.internal.FacebookDialogBase): a dialog
// starts the stand-in FacebookActivity for a result under its request code, and the callback registered
// for that code on the CallbackManager gets the result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareModel;

public abstract class DialogBase<CONTENT extends ShareModel, RESULT> {
	private final Activity activity;
	private final int requestCode;
	private final String action;

	DialogBase(Activity activity, int requestCode, String action) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.action = action;
	}

	/**
	 * A CallbackManager not made by its factory throws ClassCastException here, where the SDK
	 * throws FacebookException.
	 */
	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		((CallbackManager.Impl) callbackManager).register(requestCode, new CallbackManager.ResultHandler() {
			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (data == null) {
					callback.onError(new FacebookException("the dialog gave no result"));
				} else {
					callback.onSuccess(result(data));
				}
			}
		});
	}

	public void show(CONTENT content) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra(FacebookActivity.EXTRA_ACTION, action);
		intent.putExtras(content.getParameters());
		activity.startActivityForResult(intent, requestCode);
	}

	abstract RESULT result(Intent data);
}

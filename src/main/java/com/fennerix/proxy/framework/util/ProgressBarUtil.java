/*
 * Shows and hides a single wait dialog. Both steps are posted to the activity's UI thread, so
 * callers may call from any thread, and sDialog is only touched on that thread.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;

import com.fennerix.sdk.view.ProgressDialog;

/**
 * 网络请求时的转圈等待框，同一时间只有一个
 */
public class ProgressBarUtil {

	private static ProgressDialog sDialog;

	public static void showProgressBar(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replaces an older dialog instead of stacking a second one.
				if (sDialog != null) {
					sDialog.dismiss();
				}
				sDialog = ProgressDialog.createDialog(activity);
				sDialog.setMessage("");
				sDialog.show();
			}
		});
	}

	public static void hideProgressBar(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sDialog != null) {
					sDialog.dismiss();
					sDialog = null;
				}
			}
		});
	}
}

/*
 * Holds at most one order wait dialog: showing closes any previous one first, and closing clears
 * the reference, so repeated closes do nothing.
 */
package com.fennerix.proxy.framework.recharge;

import android.app.Activity;

import com.fennerix.sdk.view.ProgressDialog;

/**
 * 下单时的等待框
 */
public class AppProgressDialog {

	private static ProgressDialog sDialog;

	public static void showSecDialog(Activity activity) {
		closeSecDialog();
		sDialog = ProgressDialog.createDialog(activity);
		sDialog.setMessage("");
		sDialog.show();
	}

	public static void closeSecDialog() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}

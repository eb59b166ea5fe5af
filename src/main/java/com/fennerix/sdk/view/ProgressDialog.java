/*
 * Waiting dialog sharing the loading dialog's style and layout, but keeping the message view so
 * callers can set its text.
 */
package com.fennerix.sdk.view;

import android.content.Context;
import android.widget.TextView;

import com.fennerix.sdk.activity.DkmBaseDialog;
import com.fennerix.util.base.ResourcesUtil;

/**
 * 等待对话框：转圈和一行提示文字
 */
public class ProgressDialog extends DkmBaseDialog {

	private TextView mMessage;

	/**
	 * Private; instances come only from createDialog.
	 */
	private ProgressDialog(Context context) {
		super(context, ResourcesUtil.getStyleId(context, "ProgressDialog"));
		setContentView(ResourcesUtil.getLayoutId(context, "wd_progress_dialog"));
		mMessage = (TextView) findViewById(ResourcesUtil.getViewID(context, "wd_progress_message"));
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
	}

	public static ProgressDialog createDialog(Context context) {
		return new ProgressDialog(context);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}

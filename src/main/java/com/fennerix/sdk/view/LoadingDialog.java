/*
 * Spinner dialog built from the ProgressDialog style and wd_progress_dialog layout, with no
 * message set.
 */
package com.fennerix.sdk.view;

import android.content.Context;

import com.fennerix.sdk.activity.DkmBaseDialog;
import com.fennerix.util.base.ResourcesUtil;

/**
 * 网页加载中的转圈对话框
 */
public class LoadingDialog extends DkmBaseDialog {

	/**
	 * Private, so createDialog is the only way to get one.
	 */
	private LoadingDialog(Context context) {
		super(context, ResourcesUtil.getStyleId(context, "ProgressDialog"));
		setContentView(ResourcesUtil.getLayoutId(context, "wd_progress_dialog"));
	}

	public static LoadingDialog createDialog(Context context) {
		return new LoadingDialog(context);
	}
}

/*
 * Converts dip to pixels rounded to the nearest value: 11 dip at density 1.5 is 16.5, plus 0.5,
 * cast to 17.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;

public class CommonUtils {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getAppname(Context context) {
		return AkSDKUtil.getAppName(context);
	}
}

package com.fennerix.proxy.framework.util;

import android.content.Context;

public class ScreenUtil {

	/**
	 * The pixels of a length given in dip.
	 */
	public static int dipToPx(Context context, float dip) {
		// Rounds like dip2px: 3 dip at density 1.5 gives 5 px.
		return CommonUtils.dip2px(context, dip);
	}
}

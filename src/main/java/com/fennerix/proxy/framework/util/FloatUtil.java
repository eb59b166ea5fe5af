/*
 * A singleton that shows or hides the float view through FloatManager and remembers which of the
 * two it did last.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;

import com.fennerix.proxy.framework.floatview.FloatManager;

/**
 * 显示和隐藏游戏浮标
 */
public class FloatUtil {

	private static FloatUtil instance;
	/**
	 * Starts false and changes only through showFloatView and hideFloatView.
	 */
	private boolean isShowed = false;

	public static FloatUtil getInstance() {
		if (instance == null) {
			instance = new FloatUtil();
		}
		return instance;
	}

	public boolean isFloatViewShowed() {
		return isShowed;
	}

	/**
	 * 显示浮标；关闭浮标后(setFloatShow(false))再次调用也会重新显示
	 */
	public void showFloatView(Activity activity) {
		FloatManager.getInstance().setFloatShow(true);
		FloatManager.getInstance().showFloat(activity);
		isShowed = true;
	}

	public void hideFloatView(Activity activity) {
		FloatManager.getInstance().closeFloat();
		isShowed = false;
	}
}

/*
 * Callback reporting a finished logo display with a result string and logo type.
 */
package com.fennerix.proxy.framework.callback;

public interface IShowLogoCallBack {

	void onFinished(String result, int logoType);
}

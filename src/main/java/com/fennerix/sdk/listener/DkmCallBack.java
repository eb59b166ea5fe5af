/*
 * Hands one result of type T back to its caller.
 */
package com.fennerix.sdk.listener;

/**
 * SDK内部的结果回调
 */
public interface DkmCallBack<T> {

	void onCallback(T result);
}

package com.ucweb.db.xlib.impl;

/**
 * Request lifecycle callbacks: onCreate before the request, then either onFinish or onError.
 */
public interface NetCallbackListener<T> {

	/**
	 * need widget to show dialog tip
	 * 
	 * @param objData
	 *            type of T
	 */
	public void onCreate(T objData);

	/**
	 * called on finished gameNet
	 * 
	 * @param objData
	 *            type of T
	 */
	public void onFinish(T objData);

	/**
	 * 
	 * @param objData
	 *            type of t ,need widget to on request error
	 */
	public void onError(T objData);
}

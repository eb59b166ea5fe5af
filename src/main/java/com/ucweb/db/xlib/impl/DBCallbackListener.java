package com.ucweb.db.xlib.impl;

/**
 * Single completion callback; the meaning of resCode is set by each caller.
 */
public interface DBCallbackListener<T> {

	/**
	 * called on callback finished.
	 * 
	 * @param resCode
	 *            result code
	 * @param objData
	 *            type of t
	 */
	public void callBack(int resCode, T objData);
}

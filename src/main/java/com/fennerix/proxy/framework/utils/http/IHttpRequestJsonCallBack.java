package com.fennerix.proxy.framework.utils.http;

import org.json.JSONObject;

/**
 * Receives the answer of one request as a JSON object, on the main thread.
 */
public interface IHttpRequestJsonCallBack {
	/**
	 * Called once per request.
	 */
	void callBack(JSONObject result);
}

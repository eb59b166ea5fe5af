/*
 * Adds the user's JSON data to a base result, returned as the same object it was given.
 */
package com.fennerix.sdk.result;

import org.json.JSONObject;

/**
 * 登录结果，带用户信息 {uid, account, token, review, fb_info}
 */
public class DkmLoginResult extends DkmBaseResult {

	private JSONObject userInfo;

	public DkmLoginResult(int code, String msg, JSONObject userInfo) {
		super(code, msg);
		this.userInfo = userInfo;
	}

	public JSONObject getUserInfo() {
		return userInfo;
	}
}

package com.fennerix.proxy.framework.callback;

import org.json.JSONObject;

/**
 * SDK的回调接口
 * 
 */
public interface WDResultCallback{

	public static final int CODE_INIT_SUCCESS = 1; //> 初始化SDK成功
	public static final int CODE_INIT_FAILURE = 2; //> 初始化SDK失败

	public static final int CODE_LOGIN_SUCCESS = 3; //> 登陆成功
	public static final int CODE_LOGIN_FAILURE = 4; //> 登陆失败

	public static final int CODE_SWITCH_ACCOUNT_SUCCESS = 5; //> 切换账户成功
	public static final int CODE_SWITCH_ACCOUNT_FAILURE = 6; //> 切换账户失败

	public static final int CODE_LOGOUT_SUCCESS = 7; //> 登出成功
	public static final int CODE_LOGOUT_FAILURE = 8; //> 登出失败

	public static final int CODE_PAY_SUCCESS = 9; //> 支付成功
	public static final int CODE_PAY_WAIT = 10; //> 支付待确认
	public static final int CODE_PAY_FAILURE = 11; //> 支付失败

	/**
	 * EXITGAME breaks the CODE_ prefix naming, but it is still one of the type values passed to
	 * onResult.
	 */
	public static final int EXITGAME = 12; //> 退出游戏

	public static final int CODE_GOOGLEPLAY_INITSUCCESS = 13; //> Googleplay账号登陆授权成功
	public static final int CODE_GOOGLEPLAY_INITFAILURE = 14; //> Googleplay账号登陆授权失败

	/**
	 * Code 15 reports whether switching account is allowed. It is neither a success nor a failure
	 * code.
	 */
	public static final int CODE_AUTOLOGIN_SWITCHACCOUNT = 15; //> 获取是否可以执行切换账号的回调

	public static final int CODE_BINDACCOUNT_SUCCESS = 16; //> 绑定游戏账号成功
	public static final int CODE_BINDACCOUNT_FAILURE = 17; //> 绑定游戏账号失败

	/**
	 * CODE_PAY_CANCEL is 18, apart from the other pay codes 9 to 11, so code that switches on pay
	 * results must list it separately.
	 */
	public static final int CODE_PAY_CANCEL = 18; //> 取消支付

	/**
	 * SDK 执行结果回调
	 * @param type 全部的回调以常量展示
	 * @param jsonObj 回调的结果
	 */
	void onResult(int type, JSONObject jsonObj);
}

/*
 * Contract for a game SDK plugin: setup, login, logout, pay, home and exit actions, activity
 * lifecycle callbacks, and access to the game Activity and its GameHandler. An object passed to
 * GameHandler must implement this and also be an Activity.
 */
package com.ucweb.db.xlib.impl;

import android.app.Activity;

import com.ucweb.db.xlib.bean.PayInfo;
import com.ucweb.db.xlib.handler.GameHandler;

import org.json.JSONObject;

public interface DBSDKImpl {
	
	/** 初始化插件配置文件 */
	public void initPlugin();

	/** 初始化sdk */
	public void initSDK();

	/** 退出sdk */
	public void exitSDK();

	/** 注销 */
	public void logout();

	/** 去登陆 */
	public void gotoLogin();

	// Activity callBack
	public void onActivityResume();

	public void onActivityPause();

	public void onActivityDestroy();

	public void onActivityCreate();

	/**
	 * 获取游戏sid
	 * */
	public void createSid(JSONObject jsObj);

	/**
	 * 返回键响应方法
	 * */
	public void backMenuBtnAction();

	/**
	 * 去游戏控制台
	 * */
	public void gotoHome();

	public void gotoPay(PayInfo gamePayInfo);

	public Activity shareGameActivity();

	public GameHandler shareGameHandler();

	public void doActionFromGame(final String key, final String value);
}

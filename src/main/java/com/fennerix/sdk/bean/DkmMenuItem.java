/*
 * Holds one menu entry's flag, name and image source; flag selects what the entry does.
 */
package com.fennerix.sdk.bean;

/**
 * 个人中心菜单项：flag 8 为自动登录开关，9 为切换账号
 */
public class DkmMenuItem {

	private int flag;
	private String name;
	private String src;

	public int getFlag() {
		return flag;
	}

	public String getName() {
		return name;
	}

	public String getSrc() {
		return src;
	}
}

/*
 * Single hook an implementation uses to initialize channel platform information.
 */
package com.ucweb.db.xlib.impl;

public interface UpdateImpl {
	/** 初始化渠道信息 */
	public void initPlatform();
}

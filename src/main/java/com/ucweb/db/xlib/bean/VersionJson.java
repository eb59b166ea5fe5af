/*
 * Holds a new resource version's byte size and integer version.
 */
package com.ucweb.db.xlib.bean;

public class VersionJson {
	public long size = 0; // 新的资源版本字节
	public int version = 0; // 新版本整型值

	public VersionJson(long size, int version) {
		this.size = size;
		this.version = version;
	}
}

package com.ucweb.db.xlib.impl;

/**
 * Progress callbacks for a file copy; T is whatever context object the caller attaches.
 */
public interface CopyFileListener<T> {

	/**
	 * need widget to show copying file progress
	 * 
	 * @param totalSize
	 *            total size of all files
	 * @param objData
	 *            type of T
	 */
	public void onCreate(int totalSize, T objData);

	/**
	 * called on finished update file
	 * 
	 * @param progress
	 *            current update progress
	 * @param objData
	 *            type of T
	 */
	public void update(long progress, T objData);

	/**
	 * 
	 * @param objData
	 *            type of t ,need widget to on finish all
	 */
	public void onFinish(T objData);

	/**
	 * 
	 * @param objData
	 *            type of t ,need widget to on copy [error]
	 */
	public void onError(T objData);
}

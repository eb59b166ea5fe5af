package com.ucweb.db.xlib.tools.network;

/**
 * Callbacks of a DownloadTask, called on the main thread.
 */
public interface DownloadTaskListener {

	public void preDownload();

	/**
	 * Called after every chunk written. Read progress from getDownloadSize and getDownloadSpeed.
	 */
	public void updateProcess(DownloadTask task);

	public void finishDownload(DownloadTask task);

	/**
	 * @param errCode 1 not enough space, 2 connection broken, 3 network error
	 */
	public void errorDownload(int errCode, DownloadTask task);
}

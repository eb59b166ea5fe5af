// Stand-in for the expansion downloader library's IDownloaderClient
// (com.fennerix.plugin.service.google.expansion.downloader): what the download service reports to the app.
package com.fennerix.plugin.service.google.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
	/** The download stopped: the licence server refused the app. (1 to 5 run from idle to completed.) */
	int STATE_FAILED_UNLICENSED = 15;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}

// Stand-in for the expansion downloader library's IDownloaderService
// (com.fennerix.plugin.service.google.expansion.downloader): what the app asks of the download service.
package com.fennerix.plugin.service.google.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	/** Tells the service where to send state and progress; it answers with the current state. */
	void onClientUpdated(Messenger clientMessenger);
}

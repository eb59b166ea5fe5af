// Stand-in for the expansion downloader library's DownloaderServiceMarshaller
// (com.fennerix.plugin.service.google.expansion.downloader): the app's calls to the download service, as
// messages to its Messenger.
package com.fennerix.plugin.service.google.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
	public static final int MSG_REQUEST_CLIENT_UPDATE = 6;
	public static final String PARAM_MESSENGER = "messenger";

	/**
	 * The library's proxy also sends pause, resume and abort requests.
	 */
	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
				Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
				Bundle params = new Bundle();
				params.putParcelable(PARAM_MESSENGER, clientMessenger);
				msg.setData(params);
				try {
					service.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	}
}

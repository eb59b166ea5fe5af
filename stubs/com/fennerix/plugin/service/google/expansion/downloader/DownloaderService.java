// Stand-in for the expansion downloader library's DownloaderService
// (com.fennerix.plugin.service.google.expansion.downloader), the base of the app's download service: Play
// licensing is not rebuilt. A start asks the licence server for the expansion files; the stand-in licence
// server refuses every app, so the download ends in STATE_FAILED_UNLICENSED, which the service sends to
// the client that registered through onClientUpdated (now, or when it registers later).
package com.fennerix.plugin.service.google.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service {
	private Messenger mClient;
	/** 0 until the licence check has answered. */
	private int mState;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only the client update is handled; the library's service also takes pause, resume,
			// abort and flag requests.
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
				mClient = (Messenger) msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
				sendState();
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// the stand-in licence server refuses every app
		mState = IDownloaderClient.STATE_FAILED_UNLICENSED;
		sendState();
		return START_NOT_STICKY;
	}

	private void sendState() {
		if (mClient == null || mState == 0) {
			return;
		}
		Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
		Bundle params = new Bundle();
		params.putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, mState);
		msg.setData(params);
		try {
			mClient.send(msg);
		} catch (RemoteException e) {
			mClient = null;
		}
	}
}

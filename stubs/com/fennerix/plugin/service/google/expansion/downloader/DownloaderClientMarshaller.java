// Stand-in for the expansion downloader library's DownloaderClientMarshaller
// (com.fennerix.plugin.service.google.expansion.downloader): binds the app to the download service and
// hands the service's messages to the IDownloaderClient; starts the service when a download may be due.
package com.fennerix.plugin.service.google.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final String PARAM_NEW_STATE = "newState";
	public static final int LVL_CHECK_REQUIRED = 1;

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Only state changes reach the client; the library also relays progress
					// messages to onDownloadProgress.
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
						client.onDownloadStateChanged(msg.getData().getInt(PARAM_NEW_STATE));
					}
				}
			});
			private final ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					client.onServiceConnected(new Messenger(service));
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};
			private boolean bound;

			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			@Override
			public void connect(Context c) {
				bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			@Override
			public void disconnect(Context c) {
				if (bound) {
					c.unbindService(connection);
					bound = false;
				}
			}
		};
	}

	/**
	 * Starts the download service unless the files are known to be in place. The file names and sizes
	 * come only with a licence answer, and the stand-in licence server never gives one, so the service
	 * always has to check the licence first.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	/** The same, when the downloader's retry alarm fires. */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}
}

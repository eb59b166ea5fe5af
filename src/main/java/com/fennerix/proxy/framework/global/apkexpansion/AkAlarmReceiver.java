/*
 * Handles any broadcast it receives by asking DownloaderClientMarshaller to start
 * AkDownloaderService if one is needed, passing the received intent along. A NameNotFoundException
 * from that check is only printed.
 */
package com.fennerix.proxy.framework.global.apkexpansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennerix.plugin.service.google.expansion.downloader.DownloaderClientMarshaller;

public class AkAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, AkDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

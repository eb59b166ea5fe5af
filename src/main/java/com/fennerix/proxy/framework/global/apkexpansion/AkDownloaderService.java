package com.fennerix.proxy.framework.global.apkexpansion;

import com.fennerix.plugin.service.google.expansion.downloader.DownloaderService;

/**
 * The expansion-file download service that GooglePlayDownLoadClient and AkAlarmReceiver start. The app
 * holds no Play licensing key, so it hands the downloader none.
 */
public class AkDownloaderService extends DownloaderService {
}

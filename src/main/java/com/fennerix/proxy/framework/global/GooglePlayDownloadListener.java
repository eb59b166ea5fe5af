/*
 * Defines three single-method callbacks for expansion-file downloads. They report a new state
 * code, a DownloadProgressInfo progress report, and whether a download is required, each delivered
 * through a method named onFinish.
 */
package com.fennerix.proxy.framework.global;

import com.fennerix.plugin.service.google.expansion.downloader.DownloadProgressInfo;

public class GooglePlayDownloadListener {
    public static interface onDownloadStateChanged {
        public void onFinish(int newState);
    }

    public static interface onDownloadProgress {
        public void onFinish(DownloadProgressInfo progressInfo);
    }

    public static interface onCheckDownloadRequired {
        public void onFinish(int downloadRequired);
    }
}

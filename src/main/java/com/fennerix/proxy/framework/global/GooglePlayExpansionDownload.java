/*
 * Wraps an expansion-file download plugin behind a process-wide singleton. init creates the plugin
 * once through AkFactory from the value of ProxyConfig.getPluginGoogleDown and then initializes
 * it. The lifecycle methods forward the host Activity's callbacks to the plugin, and the getters
 * return its file names and paths. Calling any of them before a successful init only logs an
 * error, and the path getters then return an empty string. The three listeners are only stored
 * here for other code to fetch and invoke.
 */
package com.fennerix.proxy.framework.global;

import android.content.Intent;
import android.os.Bundle;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.util.base.WDLogUtil;

public class GooglePlayExpansionDownload {

    private static GooglePlayExpansionDownload instance;
    /**
     * Zero-length arrays used only as monitors. lock guards singleton creation and lockPlugin
     * guards plugin creation, so the two never block each other.
     */
    private static byte[] lock = new byte[0];
    private static byte[] lockPlugin = new byte[0];

    /**
     * Null until init succeeds; every other method checks it before forwarding.
     */
    private iGoogledownload googledownPlugin = null;
    /**
     * Listener slots that this class never calls. They stay null until the matching setter runs
     * and are read back through the getters.
     */
    private GooglePlayDownloadListener.onDownloadProgress downloadProLis = null;
    private GooglePlayDownloadListener.onDownloadStateChanged downloadState = null;
    private GooglePlayDownloadListener.onCheckDownloadRequired downloadRequired = null;

    private GooglePlayExpansionDownload() {
    }

    public static GooglePlayExpansionDownload getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GooglePlayExpansionDownload();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (this.googledownPlugin == null) {
            synchronized (lockPlugin) {
                if (this.googledownPlugin == null) {
                    // The factory result is cast to iGoogledownload, so a configured class that
                    // does not implement it throws ClassCastException here. A null result leaves
                    // the field null, and a later init tries to create the plugin again.
                    this.googledownPlugin = (iGoogledownload) AkFactory.newPluginNoParam(ProxyConfig.getPluginGoogleDown());
                }
            }
        }
        // Runs on every init call, so calling init twice calls the plugin's init again on the same
        // instance rather than creating a second plugin.
        if (this.googledownPlugin != null) {
            this.googledownPlugin.init();
        } else {
            WDLogUtil.e("init no instance for googledownPlugin");
        }
    }

    public void onStart() {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onStart();
        } else {
            WDLogUtil.e("onStart no instance for googledownPlugin");
        }
    }

    public void onPause() {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onPause();
        } else {
            WDLogUtil.e("onPause no instance for googledownPlugin");
        }
    }

    public void onResume() {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onResume();
        } else {
            WDLogUtil.e("onResume no instance for googledownPlugin");
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onNewIntent(intent);
        } else {
            WDLogUtil.e("onNewIntent no instance for googledownPlugin");
        }
    }

    public void onStop() {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onStop();
        } else {
            WDLogUtil.e("onStop no instance for googledownPlugin");
        }
    }

    public void onDestroy() {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onDestroy();
        } else {
            WDLogUtil.e("onDestroy no instance for googledownPlugin");
        }
    }

    public void onRestart() {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onRestart();
        } else {
            WDLogUtil.e("onRestart no instance for googledownPlugin");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (this.googledownPlugin != null) {
            this.googledownPlugin.onSaveInstanceState(outState);
        } else {
            WDLogUtil.e("onSaveInstanceState no instance for googledownPlugin");
        }
    }


    public String getExpansionFilesName(boolean bMainFile) {
        if (this.googledownPlugin != null) {
            // The flag is passed through unchanged. The fallback below returns an empty string, so
            // an empty name can mean the plugin was never created rather than a real empty value.
            String name = this.googledownPlugin.getExpansionFilesName(bMainFile);
            WDLogUtil.d("getExpansionFilesName:" + name);
            return name;
        } else {
            WDLogUtil.e("getExpansionFilesName no instance for googledownPlugin");
            return "";
        }

    }

    public String getExpansionFilesFullPath(boolean bMainFile) {
        if (this.googledownPlugin != null) {
            String path = this.googledownPlugin.getExpansionFilesFullPath(bMainFile);
            WDLogUtil.d("getExpansionFilesFullPath:" + path);
            return path;
        } else {
            WDLogUtil.e("getExpansionFilesFullPath no instance for googledownPlugin");
            return "";
        }

    }

    public String getExpansionSaveFilePath() {
        if (this.googledownPlugin != null) {
            String filePath = this.googledownPlugin.getExpansionSaveFilePath();
            WDLogUtil.d("getExpansionSaveFilePath:" + filePath);
            return filePath;
        } else {
            WDLogUtil.e("getExpansionSaveFilePath no instance for googledownPlugin");
            return "";
        }

    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setDownloadStateChangedListener(GooglePlayDownloadListener.onDownloadStateChanged listener) {
        this.downloadState = listener;
    }

    public void setDownloadProgressListener(GooglePlayDownloadListener.onDownloadProgress listener) {
        this.downloadProLis = listener;
    }

    public GooglePlayDownloadListener.onDownloadStateChanged getDownloadStateChangedListener() {
        return this.downloadState;
    }

    public GooglePlayDownloadListener.onDownloadProgress getDownloadProgressListener() {
        return this.downloadProLis;
    }

    public void setCheckDownloadRequired(GooglePlayDownloadListener.onCheckDownloadRequired listener) {
        this.downloadRequired = listener;
    }

    public GooglePlayDownloadListener.onCheckDownloadRequired getCheckDownloadRequired() {
        return this.downloadRequired;
    }
}

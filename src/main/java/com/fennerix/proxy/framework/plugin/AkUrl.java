/*
 * Holds the one web page plugin named by configuration and opens URLs through it on the main
 * thread. init has to run before homeUrl; until then the URL is only logged as an error and
 * dropped.
 */
package com.fennerix.proxy.framework.plugin;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

/**
 * 网页接口
 */
public class AkUrl {
    private IURLPlugin urlPlugin = null;
    private static AkUrl instance;
    private static byte[] lockAkP = new byte[0];
    private static byte[] lockPayP = new byte[0];

    private AkUrl() {
    }

    public static AkUrl getInstance() {
        if (instance == null) {
            synchronized (lockAkP) {
                if (instance == null) {
                    instance = new AkUrl();
                }
            }
        }
        return instance;
    }

    /**
     * If the factory returns null the field stays null, so a later init tries again; once set it
     * is never replaced.
     */
    public void init() {
        if (urlPlugin == null) {
            synchronized (lockPayP) {
                if (urlPlugin == null) {
                    urlPlugin = (IURLPlugin) AkFactory.newPlugin(ProxyConfig
                            .getPluginURL());
                }
            }
        }
        WDLogUtil.d("AkUrl init");
    }

    public void homeUrl(String url) {
        // The null check runs on the caller's thread, while homeUrl itself is handed to
        // WDSdk.runOnMainThread.
        if (urlPlugin != null) {
            final String surl = url;
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    urlPlugin.homeUrl(surl);
                }
            });
        } else {
            WDLogUtil.e("no instance for wapUrlPlugin");
        }

    }

}

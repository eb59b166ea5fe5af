/*
 * Holds the one web payment plugin named by configuration and hands payment requests to it on the
 * main thread. init has to run before gmH5. Until it does, or while the factory gives null,
 * requests are only logged as errors and dropped.
 */
package com.fennerix.proxy.framework.plugin;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

/**
 * 网页支付接口
 */
public class AkGm {
    private IGmPlugin gmPlugin = null;
    private static AkGm instance;
    /**
     * Two locks, so creating the singleton and creating the plugin never wait on each other.
     */
    private static byte[] lockAkP = new byte[0];
    private static byte[] lockPayP = new byte[0];

    private AkGm() {
    }

    public static AkGm getInstance() {
        if (instance == null) {
            synchronized (lockAkP) {
                if (instance == null) {
                    instance = new AkGm();
                }
            }
        }
        return instance;
    }

    /**
     * Checked again inside the lock so racing threads create at most one plugin; once set, later
     * init calls keep it.
     */
    public void init() {
        if (gmPlugin == null) {
            synchronized (lockPayP) {
                if (gmPlugin == null) {
                    gmPlugin = (IGmPlugin) AkFactory.newPlugin(ProxyConfig
                            .getPluginGm());
                }
            }
        }
        WDLogUtil.d("AKGm init");
    }

    public void gmH5(WDPayParam param) {
        if (gmPlugin != null) {
            // Captured in a final local so the anonymous Runnable can read it.
            final WDPayParam PayParam = param;
            WDSdk.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    gmPlugin.gmH5(PayParam);
                }
            });
        } else {
            WDLogUtil.e("no instance for wapGmlugin");
        }

    }

}

/*
 * Fans statistics calls out to each tracking plugin named in the proxy configuration. init builds
 * the plugin list from a pipe-separated list of names. Each later method walks that list in order
 * and passes the same arguments to each plugin, most of them also writing a debug log line. init
 * has to run before initStatisticsSDK for the key and channel to reach any plugin. Until init runs
 * the list is empty and every call does nothing.
 */
package com.fennerix.proxy.framework.plugin;

import android.content.Context;
import android.os.Bundle;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;

/**
 * 数据统计接口
 */
public class AKStatistics {
    /**
     * Plugins in configuration order; every forwarding method reads this list, and only init
     * rebuilds it.
     */
    private ArrayList<IStatistics> list = new ArrayList<>();
    private static AKStatistics instance;
    /**
     * Event name strings; PAY_1th and PAY_ANY_old hold the same text, so they are interchangeable
     * wherever compared by value.
     */
    public static final String PAY_1th = "ActiveNew";
    public static final String LOGIN_DAY_2th = "next_day_login";
    public static final String LOGIN_DAY_3th = "3_days_login";
    public static final String LOGIN_DAY_7th = "7_days_login";
    public static final String BIND_ACCOUNT = "bind_account";
    public static final String PAY_1th_old = "newRole_pack";
    public static final String PAY_ANY_old = "ActiveNew";
    public static final String FINISH_GUIDE = "newRole_finishguide";
    public static final String REGISTRATION = "Registration";


    private AKStatistics() {
    }

    /**
     * Creates the instance on first use, so all callers share one plugin list.
     */
    public static AKStatistics getInstance() {
        if (instance == null) {
            synchronized (AKStatistics.class) {
                instance = new AKStatistics();
            }
        }
        return instance;
    }

    /**
     * Clearing first means a second init replaces the plugins instead of appending duplicates; the
     * context argument is not read here.
     */
    public void init(Context context) {
        list.clear();
        // The pipe is escaped because split takes a regex, where a bare pipe would split between
        // every character; for example "A|B" yields the names A and B.
        String[] arr = ProxyConfig.getPluginDA().split("\\|");
        for (int i = 0; i < arr.length; i++) {
            // A name for which the factory returns null is skipped, so the list shrinks instead of
            // init failing.
            IStatistics plugin = (IStatistics) AkFactory.newPluginNoParam(arr[i]);
            if (plugin != null) {
                list.add(plugin);
            }
        }
        WDLogUtil.d("AKStatistics init");
    }

    public void initStatisticsSDK(Context context) {
        // Passes the configured game id as the app key and the ad channel as the channel id to
        // every plugin.
        initWithKeyAndChannelId(context, ProxyConfig.getGameId(), ProxyConfig.getAdChannel());
    }

    /**
     * Calls each plugin in list order; an exception from one plugin propagates, and the plugins
     * after it are not called.
     */
    public void initWithKeyAndChannelId(Context context, String appkey,
                                        String channelid) {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.initWithKeyAndChannelId(context, appkey, channelid);
            } else {
                WDLogUtil.d("initWithKeyAndChannelId no instance for plugin");
            }
        }
    }

    /**
     * Unlike most forwarders here, this writes no log line when the plugin call succeeds.
     */
    public void setRegisterWithAccountID(String userId) {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.setRegisterWithAccountID(userId);
            } else {
                WDLogUtil.d("setRegisterWithAccountID no instance for plugin");
            }
        }
    }

    public void setLoginSuccessBusiness(String userId) {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.setLoginSuccessBusiness(userId);
                // Logged once per plugin, so with two plugins the same line appears twice.
                WDLogUtil.d("AKStatistics:setLoginSuccessBusiness:" + userId);
            } else {
                WDLogUtil.d("setLoginSuccessBusiness no instance for plugin");
            }
        }
    }


    /**
     * Start of a purchase; all six values pass through unchanged, while orderId and productId are
     * left out of the log.
     */
    public void setPaymentStart(String orderId, String productId,
                                String productName, String productType, String currencyType,
                                String currencyAmount) {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.setPaymentStart(orderId, productId, productName,
                        productType, currencyType, currencyAmount);
                WDLogUtil.d("AKStatistics:setPaymentStart:" + productName + ":"
                        + productType + ":" + currencyType + ":" + currencyAmount);
            } else {
                WDLogUtil.d("setPaymentStart no instance for plugin");
            }
        }
    }

    /**
     * Completed payment; trade_id is forwarded third, after orderId and productId, matching the
     * order in IStatistics.setPayment.
     */
    public void setPayment(String orderId, String productId, String trade_id, String productName, String productType, String productPrice) {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.setPayment(orderId, productId, trade_id, productName,
                        productType, productPrice);
                WDLogUtil.d("AKStatistics:setPayment:" + trade_id + ":"
                        + productName + ":" + productType + ":" + productPrice);
            } else {
                WDLogUtil.d("setPayment no instance for plugin");
            }
        }
    }

    /**
     * The event string goes to every plugin unchanged.
     */
    public void setEvent(String event) {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.setEvent(event);
                WDLogUtil.d("AKStatistics:setEvent:" + event);
            } else {
                WDLogUtil.d("setEvent no instance for plugin");
            }
        }
    }

    /**
     * Lets each plugin shut down; the list itself is kept, so calls after exitSdk still reach the
     * same plugins.
     */
    public void exitSdk() {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.exitSdk();
                WDLogUtil.d("AKStatistics:exitSdk");
            } else {
                WDLogUtil.d("exitSdk no instance for plugin");
            }
        }
    }

    /**
     * The lifecycle forwarders from here on follow one pattern: one call per plugin per callback,
     * in list order.
     */
    public void onStop() {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.onStop();
                WDLogUtil.d("AKStatistics:onStop");
            } else {
                WDLogUtil.d("onStop no instance for plugin");
            }
        }
    }

    /**
     * The same bundle reference is handed to each plugin in turn.
     */
    public void onCreate(Bundle bundle) {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.onCreate(bundle);
                WDLogUtil.d("AKStatistics:onCreate");
            } else {
                WDLogUtil.d("onCreate no instance for plugin");
            }
        }
    }

    public void onStart() {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.onStart();
                WDLogUtil.d("AKStatistics:onStart");
            } else {
                WDLogUtil.d("onStart no instance for plugin");
            }
        }
    }

    public void onPause() {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.onPause();
                WDLogUtil.d("AKStatistics:onPause");
            } else {
                WDLogUtil.d("onPause no instance for plugin");
            }
        }
    }

    public void onResume() {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.onResume();
                WDLogUtil.d("AKStatistics:onResume");
            } else {
                WDLogUtil.d("onResume no instance for plugin");
            }
        }
    }

    public void onDestroy() {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.onDestroy();
                WDLogUtil.d("AKStatistics:onDestroy");
            } else {
                WDLogUtil.d("onDestroy no instance for plugin");
            }
        }
    }

    /**
     * Like every forwarder here, this does nothing if init found no plugins.
     */
    public void onRestart() {
        for (IStatistics plugin : list) {
            if (plugin != null) {
                plugin.onRestart();
                WDLogUtil.d("AKStatistics:onRestart");
            } else {
                WDLogUtil.d("onRestart no instance for plugin");
            }
        }
    }


}

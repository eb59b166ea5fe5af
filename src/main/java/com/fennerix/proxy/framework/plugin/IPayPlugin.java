/*
 * Contract for a payment plugin with web and regular pay entry points.
 */
package com.fennerix.proxy.framework.plugin;

import com.fennerix.proxy.framework.bean.WDPayParam;

/**
 * 支付接口
 */
public interface IPayPlugin {
    public static final int PLUGIN_TYPE = 2;

    void wapPay(WDPayParam param);

    void pay(WDPayParam param);
}

/*
 * Contract for the web payment plugin that AkGm calls with payment parameters.
 */
package com.fennerix.proxy.framework.plugin;

import com.fennerix.proxy.framework.bean.WDPayParam;

/**
 * 游网页支付接口
 */
public interface IGmPlugin {
    
    void gmH5(WDPayParam param);

}

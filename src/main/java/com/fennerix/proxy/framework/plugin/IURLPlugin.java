/*
 * Contract for the plugin AkUrl uses to open a web page URL.
 */
package com.fennerix.proxy.framework.plugin;

/**
 * 游网接口
 */
public interface IURLPlugin {
    void homeUrl(String url);
}

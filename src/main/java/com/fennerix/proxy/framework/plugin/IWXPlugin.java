/*
 * Contract for a plugin entered with an activity, tagged by a type constant.
 */
package com.fennerix.proxy.framework.plugin;

import android.app.Activity;

/**
 * 微信接口
 */
public interface IWXPlugin {
    public static final int PLUGIN_TYPE = 3;

    void entry(Activity activity);
}

/*
 * Implements the GM plugin by passing each gmH5 request, with its parameters unchanged, to the
 * DKMSDK singleton.
 */
package com.fennerix.bridge.wd.plugin;

import android.app.Activity;

import com.fennerix.bridge.wd.DKMSDK;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.plugin.IGmPlugin;

public class Gm implements IGmPlugin {

    private Activity mActivity;
    public Gm(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void gmH5(WDPayParam data) {
        DKMSDK.getInstance().gmH5(data);
    }
}

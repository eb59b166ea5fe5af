/*
 * Implements the URL plugin by passing the homeUrl request and its model string straight to the
 * DKMSDK singleton.
 */
package com.fennerix.bridge.wd.plugin;

import android.app.Activity;

import com.fennerix.bridge.wd.DKMSDK;
import com.fennerix.proxy.framework.plugin.IURLPlugin;

public class Url implements IURLPlugin {

    private Activity mActivity;
    public Url(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void homeUrl(String model) {
        DKMSDK.getInstance().homeUrl(model);
    }

}

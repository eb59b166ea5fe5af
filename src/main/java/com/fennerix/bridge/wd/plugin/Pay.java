/*
 * Implements the payment plugin by forwarding both payment calls to the DKMSDK singleton, passing
 * the WDPayParam through unchanged.
 */
package com.fennerix.bridge.wd.plugin;

import android.app.Activity;

import com.fennerix.bridge.wd.DKMSDK;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.plugin.IPayPlugin;
import com.fennerix.proxy.openapi.WDSdk;

public class Pay implements IPayPlugin {

    private Activity mActivity;
    public Pay(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void pay(WDPayParam data) {
        // The activity comes from WDSdk at call time, not from the one given to the constructor.
        DKMSDK.getInstance().pay(WDSdk.getInstance().getActivity(), data);
    }

    @Override
    public void wapPay(WDPayParam data) {
        DKMSDK.getInstance().wapPay(data);
    }
}

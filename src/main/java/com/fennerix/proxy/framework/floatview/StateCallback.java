/*
 * Defines the state codes used as keys for float callbacks, and the hooks each callback receives
 * for state changes, release and Activity lifecycle events.
 */
package com.fennerix.proxy.framework.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface StateCallback {
    int DEFAULT = 0; //默认
    int PAYMENT = 1; //支付
    int GAMING = 2;  //游戏
    int TRIAL = 3;   //试玩

    int IDEL = -1;   //空闲

    void onUserStateChanged(Context context, int currentState);

    void onRelease();

    void onResume(Activity activity);

    void onPause();

    void onActivityDestroy();

    void onConfigurationChanged(Configuration newConfig);
}

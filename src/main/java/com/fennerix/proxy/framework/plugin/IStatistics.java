/*
 * Contract for each tracking plugin loaded by AKStatistics. AKStatistics calls every method here
 * on each loaded plugin, passing its own arguments through unchanged.
 */
package com.fennerix.proxy.framework.plugin;

import android.content.Context;
import android.os.Bundle;

/**
 * 统计接口
 */
public interface IStatistics {

    void initWithKeyAndChannelId(Context context, String appkey, String channelid);

    void setRegisterWithAccountID(String userId);

    void setLoginSuccessBusiness(String userId);

    /**
     * trade_id sits third, between productId and productName, here and in the caller.
     */
    void setPayment(String orderId, String productId, String trade_id, String productName,
                    String productType, String productPrice);

    void setPaymentStart(String orderId, String productId,
                         String productName, String productType, String currencyType,
                         String currencyAmount);

    void setEvent(String event);

    void exitSdk();

    void onStop();

    void onCreate(Bundle bundle);

    void onStart();

    void onPause();

    void onResume();

    void onDestroy();

    void onRestart();
}

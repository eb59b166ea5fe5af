/*
 * Exposes Google Play billing to the app through a lazily created singleton that forwards calls to
 * the GooglePayManager singleton. initGooglePaySdk must run first: it stores the Activity, and the
 * pay, restore and price calls return silently while that Activity is null. Init and those calls
 * are posted through Activity.runOnUiThread, so the manager receives them on the main thread.
 * onActivityResult and onDestroy are forwarded directly on the caller's thread.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;
import android.content.Intent;

import com.fennerix.proxy.framework.bean.WDPayParam;

/**
 * Google SDK API in App.(包含所有Google SDK功能)
 */
public class GoogleOpenApi {

    private static String TAG = "GoogleOpenApi";

    private static final String ImportClass = "cc." + "proxy.framework.global.";

    // Application Activity
    private static Activity mAct;

    /**
     * Interface of Handler and Manager
     */
    private static GooglePayManager mGooglePayManager;

    /**
     * Shared singleton. The manager reference is only assigned alongside it, so the methods here
     * do nothing unless getInstance has been called at least once.
     */
    private static GoogleOpenApi sInstance = null;

    /**
     * Get Instance
     *
     * @return
     */
    public static GoogleOpenApi getInstance() {
        if (sInstance == null) {
            // The manager is fetched only on this first call; later calls return the same object
            // without touching it.
            sInstance = new GoogleOpenApi();
            // Get PayManager Instance
            mGooglePayManager = GooglePayManager.getInstance();
        }
        return sInstance;
    }

    /**
     * Constructor
     */
    public GoogleOpenApi() {

    }

    /**
     * Google Play SDK Init.
     *
     * @param context
     * @param InitListener
     * @param paylistener
     * @param RestoreOrderlistener
     */
    public void initGooglePaySdk(final Activity context,
                           final GoogleInterface.OnGoogleInitListener InitListener,
                           final GoogleInterface.OnGooglePayListener paylistener,
                           final GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener) {
        // When getInstance never ran, this whole block is skipped. The Activity is then not
        // stored, and later pay, restore and price calls also return.
        if (mGooglePayManager != null) {
            mAct = context;
            // runOnUiThread runs the Runnable at once when already on the main thread and queues
            // it otherwise, so init may finish after this method returns. The parameters are final
            // so the anonymous Runnable can capture them.
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    mGooglePayManager.initGooglePaySdk(context, InitListener, paylistener, RestoreOrderlistener);
                }
            });
        }
    }

    /**
     * Google Play SDK Pay
     *
     * @param GoodsId
     * @param param
     */
    public void googlePay(final String GoodsId, final WDPayParam param) {

        if (mGooglePayManager != null) {
            // Without a stored Activity there is no way to reach the main thread, so the request
            // is dropped and no listener is called.
            if (mAct == null) return;

            mAct.runOnUiThread(new Runnable() {

                public void run() {
                    mGooglePayManager.googlePay(GoodsId, param);
                }
            });
        }
    }

    /**
     * Google Play SDK Consume
     *
     * @param consumeInfo
     */
    public void googleConsumeAsync(final String consumeInfo) {
        if (mGooglePayManager != null) {
            if (mAct == null) return;

            mAct.runOnUiThread(new Runnable() {

                public void run() {
                }
            });
        }
    }

    /**
     * Google Play SDK RestoreOrderId
     */
    public void googleRestoreOrderId() {
        if (mGooglePayManager != null) {
            if (mAct == null) return;

            mAct.runOnUiThread(new Runnable() {

                public void run() {
                    mGooglePayManager.googleRestoreOrderId();
                }
            });
        }
    }

    /**
     * Google Play SDK GetPrice
     *
     * @param goodsInfo
     * @param itemType
     * @param listener
     */
    public void googleGetPrice(final String goodsInfo, final String itemType, final GoogleInterface.OnGoogleGetPriceListener listener) {
        if (mGooglePayManager != null) {
            if (mAct == null) return;

            mAct.runOnUiThread(new Runnable() {

                public void run() {
                    mGooglePayManager.googleGetPrice(goodsInfo, itemType, listener);
                }
            });
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded at once and without the Activity check, so activity results reach the manager
        // even if initGooglePaySdk never ran.
        if (mGooglePayManager != null) {
            mGooglePayManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        if (mGooglePayManager != null) {
            mGooglePayManager.onDestroy();
        }
    }
}

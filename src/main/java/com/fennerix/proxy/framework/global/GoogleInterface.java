/*
 * Groups the callback interfaces that hand back results of Google payment and Google Plus
 * operations. Each callback takes an int status together with either a message or a Purchase.
 */
package com.fennerix.proxy.framework.global;

import com.fennerix.plugin.pay.google.util.Purchase;

public class GoogleInterface {

    /**
     * Values meant for the status argument of the listeners below. Success is positive and failure
     * negative, so a sign check also tells them apart.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    // ============================== OpenApi =============================
    public interface OnGooglePayListener {
        /**
         * This callback receives the Purchase object itself rather than a text message, unlike the
         * other listeners here.
         */
        public void onGooglePayFinished(int status, Purchase info);
    }

    public interface OnGoogleInitListener {
        public void onGoogleInitFinished(int status, String msg);
    }

    public interface OnGooglePayConsumeListener {
        public void onGooglePayConsumeFinished(int status, String msg);
    }

    public interface OnGoogleRestoreOrderListener {
        public void onGoogleRestoreOrderFinished(int status, String msg);
    }

    public interface OnGoogleGetPriceListener {
        public void onGoogleGetPriceFinished(int status, String msg);
    }

    public interface OnGooglePlusInitListener {

        public void onGooglePlusInitListener(int status, String msg);
    }

    public interface OnGooglePlusLoginListener {

        public void onGooglePlusLoginFinished(int status, String msg);
    }

    public interface OnGooglePlusInfoListener {

        public void onGooglePlusInfoFinished(int status, String msg);
    }

    public interface OnGooglePlusLogoutListener {

        public void onGooglePlusLogoutlistener(int status, String msg);
    }

}

/*
 * Declares the operations a Google Play billing back end must supply. These are setup with init,
 * pay and restore-order listeners, a purchase, an order restore, a price query, and forwarding of
 * Activity results and lifecycle events. Every method returns void, so results can only come back
 * through the GoogleInterface listeners.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennerix.proxy.framework.bean.WDPayParam;

public abstract class InterGooglePayManager {

	// ============================ Methods ============================
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * googlePay and googleRestoreOrderId take no listener, so the pay and restore-order listeners
	 * given here are the only ones this API accepts for those results.
	 */
	public abstract void initGooglePaySdk(final Activity context,
                                          final GoogleInterface.OnGoogleInitListener InitListener,
                                          final GoogleInterface.OnGooglePayListener paylistener,
                                          final GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener);

	public abstract void googlePay(final String selectProductId, WDPayParam param);

	public abstract void googleRestoreOrderId();

	public abstract void googleGetPrice(final String productId, final String purchaseToken,
                                        final GoogleInterface.OnGoogleGetPriceListener getPriceListener);

	/**
	 * onResume
	 */
	public abstract void onResume();

	/**
	 * onPause
	 */
	public abstract void onPause();

	/**
	 * onStart
	 */
	public abstract void onStart();

	/**
	 * onStop
	 */
	public abstract void onStop();

	/**
	 * onDestroy
	 */
	public abstract void onDestroy();

	/**
	 * onSaveInstanceState
	 */
	public abstract void onSaveInstanceState(final Bundle outState);
}

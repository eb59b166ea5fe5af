/*
 * Drives Google Play in-app billing version 3 through the bound IInAppBillingService.
 * initGooglePaySdk binds the service and answers the queued init listeners once it connects.
 * googlePay opens the purchase screen with a payload built from the WDPayParam, and
 * onActivityResult picks up the purchase data that comes back. verify sends each purchase to the
 * SDK server through AKHttpUtil.getGooglePay; on an accepted code it consumes the purchase, then
 * it reports to the pay or restore listener. googleRestoreOrderId sends still-unconsumed purchases
 * down the same verify path, and googleGetPrice looks up one SKU; every billing call needs
 * mService, so the service must be connected first.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.fennerix.plugin.pay.google.util.Purchase;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Google Play in-app billing (version 3) behind GoogleOpenApi: buys a product, has the SDK server verify
 * the purchase, consumes it and reports it to the pay listener.
 */
public class GooglePayManager extends InterGooglePayManager {

	private static final String TAG = "GooglePayManager";
	/**
	 * Passed to every billing call; isBillingSupported answers for this API version.
	 */
	private static final int BILLING_API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	/** Request code of the Google Play purchase screen. */
	private static final int RC_REQUEST = 10002;

	private static GooglePayManager sInstance;

	private Activity mActivity;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/** Init listeners waiting for the billing service to connect. */
	private List<GoogleInterface.OnGoogleInitListener> mInitListeners = new ArrayList<GoogleInterface.OnGoogleInitListener>();
	private GoogleInterface.OnGooglePayListener mPayListener;
	private GoogleInterface.OnGoogleRestoreOrderListener mRestoreOrderListener;
	private WDPayParam mPayParam;

	public static GooglePayManager getInstance() {
		if (sInstance == null) {
			sInstance = new GooglePayManager();
		}
		return sInstance;
	}

	/**
	 * Binds the billing service once; every call reports whether billing is supported to its own init
	 * listener, at once when the service is already bound.
	 */
	@Override
	public void initGooglePaySdk(final Activity context,
	                             final GoogleInterface.OnGoogleInitListener InitListener,
	                             final GoogleInterface.OnGooglePayListener paylistener,
	                             final GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener) {
		// Each call replaces the activity and both listeners, so only the latest caller's pay and
		// restore listeners are told of results.
		mActivity = context;
		mPayListener = paylistener;
		mRestoreOrderListener = RestoreOrderlistener;
		mInitListeners.add(InitListener);
		// Already connected: this listener, and any still queued, are answered at once.
		if (mService != null) {
			reportInit();
			return;
		}
		// A bind is already in progress; the listener just queued is answered by
		// onServiceConnected.
		if (mServiceConn != null) {
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				reportInit();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Billing calls after a disconnect find mService null; the connection object is
				// kept, so a reconnect sets mService again through onServiceConnected.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limits the implicit intent to the Play Store package; newer Android versions reject
		// implicit service intents in bindService.
		serviceIntent.setPackage("com.android.vending");
		if (!mActivity.getApplicationContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Resetting the connection lets a later init call try to bind again; this caller's
			// listener gets status -1.
			mServiceConn = null;
			mInitListeners.clear();
			InitListener.onGoogleInitFinished(-1, "Google Play billing service not available");
		}
	}

	private void reportInit() {
		// Status stays -1 unless the service answers 0; any other response, or an exception,
		// reports -1 with its text as the message.
		int status = -1;
		String msg;
		try {
			int response = mService.isBillingSupported(BILLING_API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP);
			if (response == 0) {
				status = 1;
				msg = "Google Play billing supported";
			} else {
				msg = "Google Play billing not supported: " + response;
			}
		} catch (Exception e) {
			msg = e.toString();
		}
		// The list is swapped for a fresh one before the listeners run, so a listener that calls
		// initGooglePaySdk again adds to the new list and does not change the one being looped
		// over.
		List<GoogleInterface.OnGoogleInitListener> listeners = mInitListeners;
		mInitListeners = new ArrayList<GoogleInterface.OnGoogleInitListener>();
		for (GoogleInterface.OnGoogleInitListener listener : listeners) {
			listener.onGoogleInitFinished(status, msg);
		}
	}

	/**
	 * Opens the Google Play purchase screen; the payload {uid, orderid, serverid, roleid} comes back with
	 * the purchase.
	 */
	@Override
	public void googlePay(String selectProductId, WDPayParam param) {
		// Kept for onActivityResult, which sends its JSON to the server with the purchase; a
		// second googlePay before the result comes back replaces it.
		mPayParam = param;
		try {
			JSONObject payload = new JSONObject();
			// verify reads uid, orderid and serverid back from this payload by the same keys, so
			// the two must stay in step.
			payload.put("uid", param.getUid());
			payload.put("orderid", param.getOrderID());
			payload.put("serverid", param.getServerId());
			payload.put("roleid", param.getRoleId());
			Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, mActivity.getPackageName(),
					selectProductId, ITEM_TYPE_INAPP, payload.toString());
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// Only 0 is success; any other code fails the pay at once with no purchase.
			if (response != 0) {
				WDLogUtil.d(TAG, "googlePay getBuyIntent response " + response);
				mPayListener.onGooglePayFinished(-1, null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The result comes back through onActivityResult below, where RC_REQUEST tells it
			// apart from other results.
			mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_REQUEST, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// If billing has not connected, mService is null and the NullPointerException ends up
			// here, failing the pay.
			WDLogUtil.e("googlePay", e);
			mPayListener.onGooglePayFinished(-1, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_REQUEST) {
			return;
		}
		// The RESPONSE_CODE extra defaults to 0 when absent, so RESULT_OK without that extra
		// counts as success; a cancelled or failed purchase reports -1 with no purchase.
		if (data == null || resultCode != Activity.RESULT_OK || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
			WDLogUtil.d(TAG, "purchase not made, resultCode " + resultCode);
			mPayListener.onGooglePayFinished(-1, null);
			return;
		}
		try {
			// A fresh purchase is verified with the stored pay param's JSON as payInfo and
			// reported to the pay listener (pay is true).
			verify(new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA")), mPayParam.toJsonString(), true);
		} catch (Exception e) {
			WDLogUtil.e("onActivityResult", e);
			mPayListener.onGooglePayFinished(-1, null);
		}
	}

	/**
	 * Has the SDK server verify the purchase; on codes 1, 423 and 424 it is consumed and reported as
	 * paid, to the pay listener or, for a restored purchase, to the restore listener.
	 */
	private void verify(final Purchase purchase, String payInfo, final boolean pay) throws Exception {
		// Throws JSONException when the developer payload is not JSON; each caller catches it and
		// reports failure.
		JSONObject payload = new JSONObject(purchase.getDeveloperPayload());
		AKHttpUtil.getGooglePay(payload.optString("uid"), payload.optString("orderid"), purchase.getOrderId(),
				payload.optString("serverid"), purchase.getPackageName(), purchase.getSku(), purchase.getToken(),
				payInfo, new AkListener.onGooglePayListener() {
					@Override
					public void onFinished(int code, JSONObject result) {
						WDLogUtil.d(TAG, "getGooglePay code " + code);
						// Only these three codes count as verified; any other leaves the purchase
						// unconsumed, so googleRestoreOrderId can verify it again later.
						boolean verified = code == 1 || code == 423 || code == 424;
						if (verified) {
							try {
								// Consuming lets the same SKU be bought again; a failed consume is
								// only logged, and the pay is still reported as successful while
								// the item stays owned on Google Play.
								mService.consumePurchase(BILLING_API_VERSION, purchase.getPackageName(), purchase.getToken());
							} catch (Exception e) {
								WDLogUtil.e("consumePurchase", e);
							}
						}
						if (pay) {
							mPayListener.onGooglePayFinished(verified ? 1 : -1, verified ? purchase : null);
						} else {
							// The restore result carries "orderId:code"; for order id "A1" and
							// code 424 the listener gets status 1 and "A1:424".
							mRestoreOrderListener.onGoogleRestoreOrderFinished(verified ? 1 : -1, purchase.getOrderId() + ":" + code);
						}
					}
				});
	}

	/**
	 * Verifies again each purchase Google Play still holds unconsumed, such as one whose verification
	 * was cut off.
	 */
	@Override
	public void googleRestoreOrderId() {
		try {
			// A null continuation token asks for the first page of owned items; only that page is
			// read.
			Bundle owned = mService.getPurchases(BILLING_API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP, null);
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			// Each purchase gets its own server call and its own restore callback, so the listener
			// fires once per owned item, and not at all when none are owned.
			for (String purchase : purchases) {
				// A purchase whose payload is not JSON throws here and ends the loop; the catch
				// reports one -1, and the purchases after it are skipped.
				verify(new Purchase(purchase), "", false);
			}
		} catch (Exception e) {
			WDLogUtil.e("googleRestoreOrderId", e);
			mRestoreOrderListener.onGoogleRestoreOrderFinished(-1, e.toString());
		}
	}

	/**
	 * Answers the product's price as Google Play shows it.
	 */
	@Override
	public void googleGetPrice(String productId, String itemType, GoogleInterface.OnGoogleGetPriceListener getPriceListener) {
		try {
			ArrayList<String> skuList = new ArrayList<String>();
			skuList.add(productId);
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", skuList);
			Bundle details = mService.getSkuDetails(BILLING_API_VERSION, mActivity.getPackageName(), itemType, query);
			ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
			// On success the listener gets the SKU details' price field, which Google Play formats
			// with its currency; failure gives -1 with "" or the exception text.
			if (details.getInt("RESPONSE_CODE") == 0 && list != null && !list.isEmpty()) {
				getPriceListener.onGoogleGetPriceFinished(1, new JSONObject(list.get(0)).optString("price"));
			} else {
				getPriceListener.onGoogleGetPriceFinished(-1, "");
			}
		} catch (Exception e) {
			WDLogUtil.e("googleGetPrice", e);
			getPriceListener.onGoogleGetPriceFinished(-1, e.toString());
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		if (mServiceConn != null) {
			// Unbinds through the application context, the same one used to bind; clearing the
			// field lets a later init bind again.
			mActivity.getApplicationContext().unbindService(mServiceConn);
			mServiceConn = null;
		}
		// Cleared here because unbindService does not call onServiceDisconnected.
		mService = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}

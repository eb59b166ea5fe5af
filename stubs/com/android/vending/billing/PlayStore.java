// Stand-in for the Google Play store's billing (the service behind IInAppBillingService): billing is not
// rebuilt. It lists no products, and a purchase screen it hands out (PurchaseActivity) answers unpaid,
// the purchase cancelled, unless a test's own call to setNextPurchasePaid made the next one paid. A paid
// purchase is owned until it is consumed.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStore implements IInAppBillingService {
	static final PlayStore INSTANCE = new PlayStore();
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private static boolean nextPurchasePaid;
	private final List<JSONObject> owned = new ArrayList<JSONObject>();

	private PlayStore() {
	}

	/** For tests only: the next purchase is paid (true) or cancelled (false, the default). */
	public static synchronized void setNextPurchasePaid(boolean paid) {
		nextPurchasePaid = paid;
	}

	static synchronized boolean takeNextPurchasePaid() {
		boolean paid = nextPurchasePaid;
		nextPurchasePaid = false;
		return paid;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// This answers OK for every version and type, unlike Play, which answers per API version.
		return RESULT_OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		for (JSONObject purchase : owned) {
			if (purchase.optString("productId").equals(sku)) {
				answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return answer;
			}
		}
		Context context = ActivityThread.currentApplication();
		Intent screen = new Intent(context, PurchaseActivity.class);
		screen.putExtra("packageName", packageName);
		screen.putExtra("productId", sku);
		screen.putExtra("developerPayload", developerPayload);
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** Records a paid purchase and answers its purchase data. */
	synchronized String buy(Intent screen) throws JSONException {
		JSONObject purchase = new JSONObject();
		purchase.put("orderId", "GPA." + UUID.randomUUID());
		purchase.put("packageName", screen.getStringExtra("packageName"));
		purchase.put("productId", screen.getStringExtra("productId"));
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", screen.getStringExtra("developerPayload"));
		purchase.put("purchaseToken", UUID.randomUUID().toString());
		owned.add(purchase);
		return purchase.toString();
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		for (JSONObject purchase : owned) {
			if (purchase.optString("packageName").equals(packageName)) {
				data.add(purchase.toString());
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		// No item or signature lists are sent, unlike Play, which also sends
		// INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST.
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (JSONObject purchase : owned) {
			if (purchase.optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(purchase);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}

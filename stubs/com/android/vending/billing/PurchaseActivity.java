// Stand-in for Google Play's purchase screen (the BUY_INTENT of IInAppBillingService): it answers at once,
// unpaid (cancelled) unless the stand-in store (PlayStore) was set to make the next purchase paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		if (PlayStore.takeNextPurchasePaid()) {
			try {
				result.putExtra("INAPP_PURCHASE_DATA", PlayStore.INSTANCE.buy(getIntent()));
				// There is no INAPP_DATA_SIGNATURE extra here, unlike Play, which signs the
				// purchase data.
				result.putExtra("RESPONSE_CODE", PlayStore.RESULT_OK);
				setResult(RESULT_OK, result);
			} catch (JSONException e) {
				setResult(RESULT_CANCELED);
			}
		} else {
			result.putExtra("RESPONSE_CODE", PlayStore.RESULT_USER_CANCELED);
			setResult(RESULT_CANCELED, result);
		}
		finish();
	}
}

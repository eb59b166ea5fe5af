package com.fennerix.plugin.pay.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play in-app purchase, read from the purchase data JSON that Google Play returns.
 */
public class Purchase {
	private String mOriginalJson;
	private String mOrderId;
	private String mPackageName;
	private String mSku;
	private String mDeveloperPayload;
	private String mToken;

	/**
	 * optString gives "" for a missing key, so absent fields read as empty strings. Only text that
	 * does not parse as a JSON object throws.
	 */
	public Purchase(String jsonPurchaseInfo) throws JSONException {
		// The raw text is kept as received, alongside the parsed fields.
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	/** The JSON {uid, orderid, serverid, roleid} the purchase was bought with. */
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}
}

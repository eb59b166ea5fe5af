// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (an ad-attribution service that
// cannot be had here): the members the statistics plugin calls. Events are recorded in events as
// "name" plus the value map; the UID is made once per process, the customer user id goes to
// AppsFlyerProperties under "AppUserId" as the plugin reads it back.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
	/** One entry per trackEvent: the event name and a copy of its values. */
	public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<Map.Entry<String, Map<String, Object>>>();
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private final String uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setCollectIMEI(boolean collect) {
	}

	public void setCollectAndroidID(boolean collect) {
	}

	/**
	 * The key and listener are dropped, so no conversion callback ever fires, unlike the SDK.
	 */
	public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
		return this;
	}

	public void startTracking(Application application) {
	}

	public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
	}

	public void sendDeepLinkData(Activity activity) {
	}

	public void setCustomerUserId(String id) {
		AppsFlyerProperties.getInstance().set("AppUserId", id);
	}

	public String getAppsFlyerUID(Context context) {
		return uid;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		synchronized (events) {
			events.add(new java.util.AbstractMap.SimpleEntry<String, Map<String, Object>>(eventName,
					new HashMap<String, Object>(eventValues)));
		}
	}
}

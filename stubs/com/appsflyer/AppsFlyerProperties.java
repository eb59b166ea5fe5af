// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerProperties (see AppsFlyerLib): a plain
// key/value store.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
	private static final AppsFlyerProperties instance = new AppsFlyerProperties();
	private final Map<String, String> values = new HashMap<String, String>();

	public static AppsFlyerProperties getInstance() {
		return instance;
	}

	public synchronized String getString(String key) {
		return values.get(key);
	}

	public synchronized void set(String key, String value) {
		values.put(key, value);
	}
}

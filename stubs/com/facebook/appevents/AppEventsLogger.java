// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (an analytics service
// that cannot be had here): the members the statistics plugin calls. Every call is recorded in
// events as one line, e.g. "logEvent:Registration" or "logPurchase:6.99:USD".
package com.facebook.appevents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
	public static final List<String> events = new ArrayList<String>();

	private AppEventsLogger() {
	}

	private static synchronized void record(String line) {
		events.add(line);
	}

	public static void activateApp(Activity activity) {
		record("activateApp");
	}

	public static void deactivateApp(Activity activity) {
		record("deactivateApp");
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal amount, Currency currency) {
		record("logPurchase:" + amount.toPlainString() + ":" + currency.getCurrencyCode());
	}

	public void logEvent(String name) {
		record("logEvent:" + name);
	}

	public void logEvent(String name, Bundle params) {
		record("logEvent:" + name + ":" + params);
	}

	public void logEvent(String name, double value, Bundle params) {
		record("logEvent:" + name + ":" + value + ":" + params);
	}
}

/*
 * Checks that a single setPayment call on the statistics facade reaches each of the three event
 * libraries it is set up with. setUp clears the static lists those libraries record into, then
 * initialises the SDK and then the statistics facade on a fresh activity. The test reads the
 * newest entry of each list: the AppsFlyer event and its values, the Facebook purchase log line,
 * and the AdWords report's product and value.
 */
package com.fennerix.proxy.framework.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fennerix.proxy.openapi.WDSdk;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AKStatisticsTest {

	@Before
	public void setUp() {
		AppsFlyerLib.events.clear();
		AppEventsLogger.events.clear();
		AdWordsRemarketingReporter.reports.clear();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WDSdk.getInstance().init(activity);
		AKStatistics.getInstance().init(activity);
		AKStatistics.getInstance().initStatisticsSDK(activity);
	}

	@Test
	public void aPaymentReachesEveryPluginOfTheConfig() {
		AKStatistics.getInstance().setPayment("Gems", "com.game.gem60", "WD1", "r1", "USD", "6.00");

		Map.Entry<String, Map<String, Object>> af = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
		assertEquals("af_purchase", af.getKey());
		assertEquals("6.00", af.getValue().get("af_revenue"));
		assertEquals("USD", af.getValue().get("af_currency"));
		assertEquals("WD1", af.getValue().get("af_content_id"));
		// Facebook receives the amount as the number 6.0, while the other two libraries get the
		// string "6.00".
		assertTrue(AppEventsLogger.events.contains("logPurchase:6.0:USD"));
		Map<String, Object> adwords = AdWordsRemarketingReporter.reports.get(AdWordsRemarketingReporter.reports.size() - 1);
		assertEquals("com.game.gem60", adwords.get("product_id"));
		assertEquals("6.00", adwords.get("value"));
	}
}

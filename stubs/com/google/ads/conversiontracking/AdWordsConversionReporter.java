// Stand-in for Google's AdWords conversion tracking (com.google.ads.conversiontracking, an ad
// service that cannot be had here): the members the statistics plugin calls. Conversions and
// referrers go nowhere; remarketing reports are recorded (AdWordsRemarketingReporter).
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
	}

	public static void registerReferrer(Context context, Uri uri) {
	}
}

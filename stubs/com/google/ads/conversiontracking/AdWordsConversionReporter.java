// Stand-in for Google's AdWords conversion tracking (com.google.ads.conversiontracking, an ad
// service that cannot be had here): the members the statistics plugin calls, each recorded in
// reports as one line.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
	public static final List<String> reports = new ArrayList<String>();

	public static synchronized void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		reports.add("conversion:" + conversionId + ":" + label + ":" + value + ":" + isRepeatable);
	}

	public static synchronized void registerReferrer(Context context, Uri uri) {
		reports.add("referrer:" + uri);
	}
}

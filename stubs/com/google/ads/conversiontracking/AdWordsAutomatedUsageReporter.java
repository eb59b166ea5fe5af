// Stand-in for Google's AdWords automated usage reporter (see AdWordsConversionReporter); it keeps
// the ids it was enabled for.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsAutomatedUsageReporter {
	public static final List<String> enabled = new ArrayList<String>();

	public static synchronized void enableAutomatedUsageReporting(Context context, String conversionId) {
		enabled.add(conversionId);
	}
}

// Stand-in for Google's AdWords remarketing reporter (see AdWordsConversionReporter); each report
// is recorded with its values.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdWordsRemarketingReporter {
	public static final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

	public static synchronized void reportWithConversionId(Context context, String conversionId, Map<String, Object> values) {
		Map<String, Object> report = new HashMap<String, Object>(values);
		report.put("conversion_id", conversionId);
		reports.add(report);
	}
}

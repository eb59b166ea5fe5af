// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (a sign-in and analytics service that
// cannot be had here): only the members the project's code calls. It records each initialisation.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FacebookSdk {
	/** The contexts sdkInitialize was given, in order. */
	public static final List<Context> initialized = new ArrayList<Context>();

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		initialized.add(context);
	}

	/** The application context of the last initialisation, or null before any. */
	public static synchronized Context getApplicationContext() {
		return initialized.isEmpty() ? null : initialized.get(initialized.size() - 1).getApplicationContext();
	}
}

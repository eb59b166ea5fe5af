package com.fennerix.proxy.framework.util;

import android.content.Context;

import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.util.base.WDLogUtil;

/**
 * The inner platform's statistics session: opened at its init, closed (through the statistics
 * plugins) when the game exits.
 */
public class sdkStatistics {
	private static Context sContext;

	public static void initWithKeyAndChannelId(Context context, String key) {
		// The application context is kept so that no activity is held.
		sContext = context.getApplicationContext();
		WDLogUtil.d("sdkStatistics init:" + key);
	}

	public static void exitSdk() {
		// A null context means init never ran or exit already happened, so the plugins' exit runs
		// once per init.
		if (sContext != null) {
			AKStatistics.getInstance().exitSdk();
			sContext = null;
		}
	}
}

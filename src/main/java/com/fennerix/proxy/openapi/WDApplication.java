/*
 * Hands the Application lifecycle to the WDSdk singleton, calling it before the framework's own
 * attachBaseContext and onCreate each time.
 */
package com.fennerix.proxy.openapi;

import android.app.Application;
import android.content.Context;

public class WDApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		WDSdk.getInstance().attachBaseContext(base);
		super.attachBaseContext(base);
	
	}

	@Override
	public void onCreate() {
		WDSdk.getInstance().applicationOnCreate(getApplicationContext(), this);
	    super.onCreate();
	}
	
	
}

/*
 * Receives Facebook SDK app-call broadcasts and only logs, under the HelloFacebook tag, whether
 * the call with the given ID succeeded or failed.
 */
package com.fennerix.proxy.framework.global;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookBroadcastReceiver;

public class FbBroadcastReceiver extends FacebookBroadcastReceiver {

	@Override
	protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
		Log.d("HelloFacebook",
                String.format("Photo uploaded by call " + appCallId + " succeeded."));
	}
	@Override
	protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
		Log.d("HelloFacebook",
				String.format("Photo uploaded by call " + appCallId + " failed."));
	}
}

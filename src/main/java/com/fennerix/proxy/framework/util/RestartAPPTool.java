package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.content.Intent;

public class RestartAPPTool {

	/**
	 * Starts the app's launcher activity in a new task and ends this process.
	 */
	public static void restartAPP(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (intent != null) {
			// CLEAR_TASK together with NEW_TASK removes the old task's activities before the
			// launcher activity starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
		activity.finish();
		// This process ends right after the start request, so the launcher activity runs in a new
		// process. Without a launch intent, the app only closes.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

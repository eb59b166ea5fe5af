/*
 * Static helpers for runtime permissions. hasPermissions checks that every given permission is
 * granted, treating all as granted below API 23. requestPermissions asks for them, first showing a
 * rationale in a dialog that cannot be cancelled when the system says one is due.
 */
package com.fennerix.proxy.framework.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 运行时权限的检查和申请
 */
public class PermissionUtils {

	public static boolean hasPermissions(Context context, String... perms) {
		// Below API 23 permissions are granted at install, and checkSelfPermission does not exist
		// there, so this return also avoids calling it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// With no permissions the loop is skipped and the result is true.
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 需要时先显示说明，再申请权限；结果回到 activity 的 onRequestPermissionsResult
	 */
	public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
			final String... perms) {
		boolean showRationale = false;
		for (String perm : perms) {
			// One permission that needs a rationale is enough to show the dialog for the whole
			// request.
			showRationale = showRationale || activity.shouldShowRequestPermissionRationale(perm);
		}
		if (!showRationale) {
			// Calls API 23 methods without a version check, so call it only on 23 or later, e.g.
			// after hasPermissions returned false, which cannot happen below 23.
			activity.requestPermissions(perms, requestCode);
			return;
		}
		// With setCancelable(false) and only an OK button, the user must tap OK, which always goes
		// on to the request; refusing happens in the system dialog.
		new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.requestPermissions(perms, requestCode);
					}
				}).show();
	}
}

/*
 * Checks whether a package is installed, and installs an apk bundled in assets. getPermission
 * either requests storage write access under request code 18, or copies the asset to the app's
 * external files folder and starts the system installer on it. Nothing in this class handles the
 * result of that permission request.
 */
package com.fennerix.proxy.framework.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.fennerix.util.base.WDLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	private static final int REQUEST_STORAGE = 18;

	public static boolean isAvilible(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Installs the bundled wallet app once the storage permission is there; asks for it otherwise.
	 */
	public static void getPermission(Activity activity) {
		// Below API 23 permissions are granted at install time, so the copy runs at once.
		if (Build.VERSION.SDK_INT >= 23
				&& activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
		} else {
			copyAssets(activity, "qfoxgame.apk");
		}
	}

	/**
	 * Copies the asset apk to the app's external files and opens the system installer with it.
	 */
	public static void copyAssets(Activity activity, String fileName) {
		File out = new File(activity.getExternalFilesDir(null), fileName);
		InputStream in = null;
		OutputStream os = null;
		try {
			in = activity.getAssets().open(fileName);
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				os.write(buffer, 0, n);
			}
			// The output is closed before the installer starts, so the whole file is on disk;
			// setting os to null keeps finally from closing it twice.
			os.close();
			os = null;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(out), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			WDLogUtil.e("FileUtil: fail to install " + fileName, e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Runs annotated methods after a permission request. When the result is non-empty and every
 * permission is granted, each method carrying @AfterPermissionGranted with the same request code
 * is invoked on this activity with no arguments.
 */
package com.fennerix.proxy.framework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.fennerix.util.base.WDLogUtil;

import java.lang.reflect.Method;

/**
 * 申请的权限全部授予后，执行标有对应请求码 @AfterPermissionGranted 的方法
 */
public class basePermissionActivity extends Activity {

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		// getMethods lists public methods only, so a private annotated method is never run.
		for (Method method : getClass().getMethods()) {
			AfterPermissionGranted granted = method.getAnnotation(AfterPermissionGranted.class);
			if (granted != null && granted.value() == requestCode) {
				try {
					method.invoke(this);
				} catch (Exception e) {
					WDLogUtil.e("AfterPermissionGranted", e);
				}
			}
		}
	}
}

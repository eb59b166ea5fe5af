/*
 * Gates SDK initialization on external storage read and write permission. Both permissions are
 * checked on creation and again on each restart. Once both are granted, the activity closes
 * itself, sets the static flag and resumes SDK initialization with the main activity; otherwise it
 * requests them under request code 17.
 */
package com.fennerix.proxy.framework.check;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import com.fennerix.proxy.framework.permission.AfterPermissionGranted;
import com.fennerix.proxy.framework.permission.PermissionUtils;
import com.fennerix.proxy.framework.permission.basePermissionActivity;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

public class CheckActivity extends basePermissionActivity {
    private static final String TAG = CheckActivity.class.getCanonicalName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckPermissions();
    }

    /**
     * 检测到应用暂停后再次展现时，需重新判断是否取得权限
     */
    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
        CheckPermissions();
    }


    private static final int REQUEST_SDK_PERMISSION = 17;
    /**
     * Static, so other code can read whether the last check found both permissions; it stays false
     * until a check passes.
     */
    public static boolean isCheckPermission = false;
    /**
     * 检测程序所需权限，取得权限后继续初始化SDK
     */
    @AfterPermissionGranted(REQUEST_SDK_PERMISSION)
    public void CheckPermissions() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(this, perms)){
            Log.d(TAG, " REQUEST_SDK_PERMISSION granted.");
            // finish() only schedules the activity to close, so the statements after it still run
            // in this call.
            finish();
            isCheckPermission = true;
            WDSdk.getInstance();
            WDSdk.ContinueInit(ResourcesUtil.getMainActivity());
        } else {
            isCheckPermission = false;
            // Do not have permissions, request them now
            PermissionUtils.requestPermissions(this, "need permission",
                    REQUEST_SDK_PERMISSION, perms);
        }
    }
}

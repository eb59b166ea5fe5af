/*
 * Drives the first-run asset step of InitActivity from the message codes below. A code 1 message
 * says whether assets need copying. If they do, disk space is checked, and then either the copy
 * starts with progress shown or a dialog asks for the missing space. If they don't, init finishes
 * at once. Code 3 updates the percentage, code 4 shows a toast and relaunches the app, and code 5
 * finishes. Finishing syncs the native library, records its version and hands over to the update
 * step. Codes 2, 6, 7 and 8 have no case.
 */
package com.ucweb.db.xlib.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.Installer;
import com.ucweb.db.xlib.ui.activity.InitActivity;

public class InitAssetHandler extends Handler {
	/** 初始化支持，检查是否需要 复制资源文件 */
	public static final int INIT_DONE_CHECKED_ASSETS_VERSION = 1;
	/** 磁盘空间检查结束，然后进行shou拷贝 */
	public static final int INIT_COPY_DISK_CHECK = 2;
	/** 更新状态 */
	public static final int INIT_COPY_ING_UPDATE = 3;
	/** 拷贝错误 */
	public static final int INIT_COPY_ERROR = 4;
	/** 拷贝完成 */
	public static final int INIT_COPY_SUCCESS = 5;
	/**
	 * 更新并检测so是否是否符合条件
	 */
	public static final int INIT_SO_CHECK = 6;

	public static final int INIT_SO_DONE = 7;

	public static final int INIT_END = 8;

	private InitActivity initActivity;

	public InitAssetHandler(InitActivity activity) {
		this.initActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case INIT_DONE_CHECKED_ASSETS_VERSION:// 1
			// msg.obj must be a non-null Boolean, because it is unboxed here.
			boolean isNeedCopy = (Boolean) msg.obj;
			DBLog.v("isNeedCopy =" + isNeedCopy);
			if (isNeedCopy) {
				if (initActivity.getInitAssetManager().isDiskSpaceEnough()) {
					initActivity.initUI2InitCopy();
					initActivity.getInitAssetManager().startCopy();
					DBLog.e("copying");
				} else {
					// The space figure from getDiskSpaceNeed is passed unchanged to the dialog.
					int space = initActivity.getInitAssetManager().getDiskSpaceNeed();
					initActivity.showNeedMoreSpaceDialog(space);
				}
			} else {
				onInitFinish();
			}
			break;

		case INIT_COPY_ING_UPDATE:// 3
			// msg.obj is an Integer shown with a "%" suffix, so 42 becomes "42%".
			int percent = (Integer) msg.obj;
			initActivity.updatePercentAge(percent + "%");
			break;

		case INIT_COPY_ERROR:
			// 释放asset资源失败
			Toast.makeText(initActivity.getApplicationContext(), Constants.INIT_ERROR, Toast.LENGTH_SHORT)
					.show();

			Intent intent = initActivity.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(initActivity.getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			initActivity.startActivity(intent);
			AppManager.getAppManager().exitApp();
			break;

		case INIT_COPY_SUCCESS:// 5
			onInitFinish();
			break;
		}
	}

	/**
	 * Reached from both the no-copy path and a successful copy; the library version is stored on
	 * AppManager and the view set to "100%" before startUpdate is called.
	 */
	private void onInitFinish() {
		String synLib = Installer.synLib();
		DBLog.e("so version = " + synLib);
		AppManager.getAppManager().setSoLibVersion(synLib);
		initActivity.updatePercentAge("100%");
		initActivity.startUpdate();
	}
}

/*
 * Turns messages from the update check, download and install into InitActivity calls. A found
 * update under one MiB downloads straight away; a larger one shows the version info first.
 * Download and install progress, errors, network speed and the local version are passed on to the
 * screen. A successful install and "no update" both end in onFinishedUpdate. An install start
 * shows the installing state before the manager's install action runs. Code 12 and unknown codes
 * do nothing.
 */
package com.ucweb.db.xlib.handler;

import android.os.Handler;
import android.os.Message;

import com.ucweb.db.xlib.ui.activity.InitActivity;

public class UpdateAssetHandler extends Handler {
	/**
	 * 网络检查是否有可用更新出错
	 */
	public static final int UPDATE_CHECK_ERROR = 1;
	/**
	 * 发现可用更新版本信息
	 */
	public static final int UPDATE_FOUND_UPDATE = 2;
	/**
	 * 无可用更新版本
	 */
	public static final int UPDATE_NO_UPDATE = 3;
	/**
	 * apk正在下载
	 */
	public static final int UPDATE_DOWNLOAD_ING = 4;

	/**
	 * apk下载出错
	 */
	public static final int UPDATE_DOWNLOAD_ERROR = 5;
	/**
	 * cdn下载下来的md5错误
	 */
	public static final int UPDATE_DOWNLOADED_MD5_ERROR = 6;

	public static final int UPDATE_INSTALL_START = 7;

	public static final int UPDATE_INSTALL_ING_AUTO_ADD = 8;

	public static final int UPDATE_INSTALL_ERROR = 9;

	public static final int UPDATE_INSTALL_SUCCESS = 10;

	public static final int UPDATE_SHOW_LOCAL_VERSION_INFO = 11;

	public static final int UPDATE_SHOW_NET_VERSION_INFO = 12;

	public static final int UPDATE_SHOW_NET_SPEED = 13;

	private InitActivity initActivity;

	public UpdateAssetHandler(InitActivity initActivity) {
		this.initActivity = initActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case UPDATE_CHECK_ERROR:
			String err = (String) msg.obj;
			initActivity.showNetWorkError(err);
			break;
		case UPDATE_FOUND_UPDATE:
			// getDownLoadSize is compared with 1048576 (marked 1M): a size of 500000 starts the
			// download directly, while 2000000 shows the version info.
			if (initActivity.getUpdateAssetManager().getDownLoadSize() < (1024 * 1024))//<1M
				initActivity.startDownLoad();
			else
				initActivity.showNewVersionInfo();
			break;
		case UPDATE_DOWNLOAD_ERROR:
			String error = (String) msg.obj;
			initActivity.showDownLoadError(error);
			break;
		case UPDATE_DOWNLOADED_MD5_ERROR:
			initActivity.showDownLoadMd5Error();
			break;
		case UPDATE_INSTALL_ERROR:
			String installError = (String) msg.obj;
			initActivity.showInstallError(installError);
			break;
		case UPDATE_INSTALL_SUCCESS:
			initActivity.onFinishedUpdate();
			break;
		case UPDATE_NO_UPDATE:
			initActivity.onFinishedUpdate();
			break;

		case UPDATE_INSTALL_START:
			initActivity.showInstalling();
			initActivity.getUpdateAssetManager().doInstallAction();
			break;

		case UPDATE_DOWNLOAD_ING:
			// Download progress arrives as a Float, while install progress below arrives as an
			// Integer; both go to updatePercentView, so the sender must box the matching type or
			// the cast throws.
			float percent = (Float) msg.obj;
			initActivity.updatePercentView(percent);
			break;

		case UPDATE_INSTALL_ING_AUTO_ADD:
			int process = (Integer) msg.obj;
			initActivity.updatePercentView(process);
			break;

		case UPDATE_SHOW_LOCAL_VERSION_INFO:
			initActivity.showLocalVersion();
			break;

		case UPDATE_SHOW_NET_VERSION_INFO:
			break;

		case UPDATE_SHOW_NET_SPEED:
			// msg.obj must be a Long; a null payload is passed to showNetSpeed as it is.
			Long speed = (Long) msg.obj;
			initActivity.showNetSpeed(speed);
			break;
		default:
			break;
		}
	}
}

/*
 * Runs the same download flow as the activity, but with static state, against an activity and
 * dialog supplied by the caller, and restarts the app once the file is complete. StartDown reads
 * the file name and base URL from the intent and finds the progress bar in the given dialog. It
 * then either enqueues a DownloadManager request or resumes polling an id kept in the "WdSdkObb"
 * preferences. updateViews polls that id on a Timer and feeds percentages to the static handler.
 */
package com.fennerix.proxy.framework.down;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.proxy.framework.util.RestartAPPTool;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ObbDownDialogLogic implements View.OnClickListener {
	private static String TAG = "ObbDownDialogLogic";
	private static String urlstr = "";
	private static String file = "";
	private static String md5 = "";
	private static int version = 0;
	private static String obbUrl = "";
	public static String DownloadPath;
	/**
	 * Every field is static, so each StartDown call overwrites the activity, dialog and file data
	 * left by the previous one.
	 */
	private static Activity mActivity;
	private static long downId;
	private static FlikerProgressBar flikerProgressBar;
	private static SharedPreferences mSharedPreference;
	private static boolean startDownFlag = false;
	private static AlertDialog mDialog;

	/**
	 * The progress bar is looked up in the given dialog, so that dialog must contain the
	 * "wd_flikerbar" view.
	 */
	public static void StartDown(Activity activity, AlertDialog dialog, Intent intent){
		mActivity = activity;
		mDialog = dialog;
		try{
			Bundle bundle = intent.getExtras();
			file = bundle.getString("file");
			md5 = bundle.getString("md5");
			version = bundle.getInt("version", 0);
			obbUrl = bundle.getString("obbUrl");
		}catch(Exception e){
			Log.e(TAG,"error to get obb..file..md5..version!!!");
			return;
		}
		DownloadPath = ProxyConfig.getObbDownloadPath(mActivity) + File.separator + file;
		urlstr = obbUrl + File.separator + file;
		
		flikerProgressBar = (FlikerProgressBar) dialog.findViewById(ResourcesUtil.getViewID(mActivity, "wd_flikerbar"));
		
		// Without a base URL nothing starts, although the bar lookup above has already run.
		if(obbUrl == null || obbUrl.equals(""))
			return;
		
		// Returns while a poll from an earlier call is still active; the flag is cleared only when
		// a poll sees the download fail or vanish.
		if (startDownFlag){
			Log.e(TAG, "checkView uiThread is running!!!!");
			return;
		}else{
			startDownFlag = true;
		}

		mSharedPreference = mActivity.getSharedPreferences("WdSdkObb", Context.MODE_PRIVATE);
		// A nonzero stored id belongs to a download not yet seen finishing or failing, so polling
		// resumes on it instead of enqueueing again.
		downId = mSharedPreference.getLong("downloadId", 0);
		if (0 != downId) {
			Log.e(TAG, "obb is downloading!!!! downId:" + downId);
			updateViews(downId);
			return;
		} else {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlstr));
			String appname = CommonUtils.getAppname(WDSdk.getInstance().getActivity());
			request.setTitle(appname);
			request.setDescription(appname + "OBB Downloading");
			request.setDestinationUri(Uri.fromFile(new File(DownloadPath)));

			DownloadManager manager = (DownloadManager) WDSdk.getInstance().getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
			downId = manager.enqueue(request);
			updateViews(downId);
			SharedPreferences.Editor editor = mSharedPreference.edit();
			editor.putLong("downloadId", downId);
			editor.commit();
		}
	}

	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(100);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/**
	 * No reference to this Timer is kept outside the method, so it stops only by cancelling itself
	 * on completion or failure; it polls every 10 ms.
	 */
	private static void updateViews(final long downlaodId) {
		Timer myTimer;
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downlaodId);
				Cursor cursor = ((DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE))
						.query(query);
				// An id with no matching row takes the failed branch.
				int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
				if (status == DownloadManager.STATUS_FAILED) {
					// removed or failed: stop and forget it, so the next tap downloads again
					cursor.close();
					myTimer.cancel();
					startDownFlag = false;
					mSharedPreference.edit().putLong("downloadId", 0).commit();
					return;
				}
				long downloadBytes = cursor.getLong(cursor
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				long totalBytes = cursor.getLong(cursor
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				cursor.close();
				// A successful status gives 100; otherwise 50 of 200 bytes gives 25, and a total
				// that is not above 0 gives 0.
				final long dl_progress = status == DownloadManager.STATUS_SUCCESSFUL ? 100L : totalBytes > 0 ? 100L * downloadBytes / totalBytes : 0L;
				if (dl_progress < 100L) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.arg1 = (int) dl_progress;
							handler.sendMessage(msg); // 发送消息
						}
					});
				} else {
					// The stored id is cleared before the restart, so the relaunched app does not
					// resume watching a finished download.
					myTimer.cancel();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SharedPreferences.Editor editor = mSharedPreference.edit();
							editor.putLong("downloadId", 0);
							editor.commit();
							Message msg = handler.obtainMessage();
							msg.arg1 = 100;
							handler.sendMessage(msg); // 发送消息
							
							Log.e(TAG,"obb download finish restart app!");
							RestartAPPTool.restartAPP(mActivity);
						}
					});
				}
			}
		}, 0, 10);
	}

	/**
	 * One static handler is shared by every call; arg1 is the percent, and 100 also calls
	 * finishLoad.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (flikerProgressBar != null){
				flikerProgressBar.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					flikerProgressBar.finishLoad();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Toggles the bar only while it is unfinished.
		if (!flikerProgressBar.isFinish()) {
			flikerProgressBar.toggle();
			flikerProgressBar.isStop();
		}
	}

}

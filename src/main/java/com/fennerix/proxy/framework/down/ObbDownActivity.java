/*
 * Shows a dialog that can't be dismissed and downloads a file through the system DownloadManager,
 * mirroring progress in a FlikerProgressBar. onCreate reads the file name and base URL from the
 * intent, builds the target path and URL, and opens the dialog. Tapping the positive button calls
 * checkView, which either enqueues a new download or resumes watching one whose id is kept in the
 * "WdSdkObb" preferences. updateViews polls that id on a Timer thread and sends percentages to the
 * UI handler. The stored id is cleared when the download ends or disappears, so the next attempt
 * starts fresh.
 */
package com.fennerix.proxy.framework.down;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.proxy.framework.utils.DeviceUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ObbDownActivity extends AppCompatActivity implements View.OnClickListener {
	private static String TAG = "ObbDownActivity";
	private String urlstr = "";
	private String file = "";
	private String md5 = "";
	private int version = 0;
	private String obbUrl = "";
	/**
	 * Static, so the path is readable without an instance; each onCreate overwrites it.
	 */
	public static String DownloadPath;
	private long downId;
	FlikerProgressBar flikerProgressBar;
	private SharedPreferences mSharedPreference;
	/**
	 * Set when checkView starts work and cleared only when a poll finds the download failed or
	 * gone, so repeated taps during a poll do nothing.
	 */
	private boolean startDownFlag = false;
	/**
	 * Timer from the latest updateViews call, kept so onDestroy can stop it.
	 */
	private Timer myTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extras bundle throws inside this block, and onCreate returns before
		// setContentView, so no dialog is ever shown.
		try{
			Intent intent =this.getIntent();
			Bundle bundle = intent.getExtras();
			file = bundle.getString("file");
			md5 = bundle.getString("md5");
			version = bundle.getInt("version", 0);
			obbUrl = bundle.getString("obbUrl");
		}catch(Exception e){
			Log.e(TAG,"error to get obb..file..md5..version!!!");
			return;
		}
		// File.separator is "/" on Android, so the same join serves both the local path and the
		// URL; for example file "main.obb" with base B gives B + "/main.obb".
		DownloadPath = ProxyConfig.getObbDownloadPath(this) + File.separator + file;
		urlstr = obbUrl + File.separator + file;
		
		setContentView(ResourcesUtil.getLayoutId(this, "wdproxy_obb_download"));
		// With an empty or null base URL there is nothing to fetch, and only the bare layout
		// appears.
		if(obbUrl != null && !obbUrl.equals("")){
			dowloadObbFile(true);
		}
	}

	private void checkView() {
		if (startDownFlag){
			Log.e(TAG, "checkView uiThread is running!!!!");
			return;
		}else{
			startDownFlag = true;
		}

		mSharedPreference = getSharedPreferences("WdSdkObb", Context.MODE_PRIVATE);
		// A nonzero id belongs to an earlier download not yet seen finishing or failing, so
		// polling attaches to it instead of enqueueing a duplicate.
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
			// enqueue returns the id that updateViews filters on; it is then persisted so a later
			// launch can resume watching the same download.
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
	 * Each call creates a new Timer whose task runs at once and then every 10 ms on the Timer's
	 * background thread.
	 */
	private void updateViews(final long downlaodId) {
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downlaodId);
				Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE))
						.query(query);
				// moveToFirst fails when no row matches the id, and that case takes the failed
				// branch below.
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
				// Percent done: a successful status gives 100; otherwise 30,000,000 of 120,000,000
				// bytes gives 25, and a total that is not above 0 gives 0. Integer division
				// floors, so 99.9% shows as 99.
				final long dl_progress = status == DownloadManager.STATUS_SUCCESSFUL ? 100L : totalBytes > 0 ? 100L * downloadBytes / totalBytes : 0L;
				// Reaching 100 by byte count alone also counts as finished, even before the status
				// turns successful.
				if (dl_progress < 100L) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.arg1 = (int) dl_progress;
							handler.sendMessage(msg); // 发送消息
						}
					});
				} else {
					// Cancelling from inside run ends polling after this pass; clearing the stored
					// id stops a later launch from resuming a finished download.
					myTimer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SharedPreferences.Editor editor = mSharedPreference.edit();
							editor.putLong("downloadId", 0);
							editor.commit();
							handler.sendMessage(handler.obtainMessage(0, 100, 0));
						}
					});
				}
			}
		}, 0, 10);
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages are handled there;
	 * arg1 carries the percent, and 100 also calls finishLoad.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e(TAG, "flikerProgressBar:"+msg.arg1);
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
		// Once the bar reports finished, clicks no longer toggle it.
		if (!flikerProgressBar.isFinish()) {
			flikerProgressBar.toggle();
			flikerProgressBar.isStop();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported unhandled and never reaches the default handling, so it does not close
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only polling stops; DownloadManager keeps downloading, and the stored id lets checkView
		// resume watching it later.
		if (myTimer != null)
			myTimer.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fills the message format with DeviceUtil.getNetWork's result and shows the dialog. The
	 * positive listener is empty because showInfoDialog replaces that button's click handling. The
	 * negative listener exits the process when isForcedDownload is true.
	 */
	private void dowloadObbFile(final boolean isForcedDownload){
		String back = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_back");
		String close = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_close");
        String confirm=ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_update_now");
        String titlemessage = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_title");
        String messagetext = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_obb_format");
        messagetext = String.format(messagetext, DeviceUtil.getNetWork(WDSdk.getInstance().getActivity()));
        int dialogLayoutId = ResourcesUtil.getLayoutId(WDSdk.getInstance().getActivity(), "wdproxy_obb_download_dialog");

		showInfoDialog(this, WDSdk.getInstance().getActivity().getLayoutInflater().inflate(dialogLayoutId, null)
				,  titlemessage, messagetext, 0, new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		          }
		        }, confirm, new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	  if(isForcedDownload){
		        		  System.exit(0);
		        	  }
		          }
		        }, isForcedDownload ? close : back, false);
	}
	
	private AlertDialog showInfoDialog(Context context, View view, String title, 
			String message, Integer icon, DialogInterface.OnClickListener positiveListener, 
			String positiveText, DialogInterface.OnClickListener negativeListener, String negativeText, boolean cancelable)
	  {
	    // Default button texts, replaced by positiveText or negativeText when those are non-empty.
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String okText = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_tips_button_ok");
        String cancelText = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_permission_button_cancel");
	    if (icon != null)
	      builder.setIcon(icon.intValue());
	    builder.setView(view);
	    builder.setTitle(title);
	    builder.setMessage(message);
	    if (!TextUtils.isEmpty(positiveText))
	    	okText = positiveText;
	    builder.setPositiveButton(okText, positiveListener);
	    if (!TextUtils.isEmpty(negativeText))
	    	cancelText = negativeText;
	    // With a null negativeListener no negative button is added.
	    if (negativeListener != null)
	      builder.setNegativeButton(cancelText, negativeListener);
	    builder.setCancelable(cancelable);
	    AlertDialog dialog = builder.create();
	    dialog.show();
	    // Replace the default positive handler so the dialog stays open while downloading
	    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkView();
			}
		});

	    // The bar lives in the inflated custom view; the handler and onClick read this field.
	    flikerProgressBar = (FlikerProgressBar) dialog.findViewById(ResourcesUtil.getViewID(this, "wd_flikerbar"));
	    return dialog;
	 }
}

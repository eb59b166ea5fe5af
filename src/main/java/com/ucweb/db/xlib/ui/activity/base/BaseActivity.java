/*
 * Base activity that records each newly created instance with AppManager as the current activity,
 * keeps the screen on from create or resume until stop, and offers two helpers: reading the
 * installed package's version name, and showing a two-button DBDialog whose buttons run the
 * caller's listeners and then close it.
 */
package com.ucweb.db.xlib.ui.activity.base;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.ui.dialog.DBDialog;

public class BaseActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This runs on every onCreate, so the most recently created BaseActivity is the one
		// ImmersiveMode's *CurrentActivity methods act on through AppManager.
		AppManager.getAppManager().setCurActivity(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onPause() {
		super.onPause();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onStop() {

		// The keep-screen-on flag is cleared before the activity stops, so a stopped activity does
		// not hold the screen awake; onResume sets it again.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	/**
	 * 
	 * @return 获取当前APK版本
	 */
	public String getVersionName() {
		// This default is returned when the package lookup throws NameNotFoundException.
		String version = "0.0.0";
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			DBLog.e("获取APK版本信息异常");
			e.printStackTrace();
		}

		return version;
	}
	
	
	/**
	 * 
	 * @param title 标题
	 * @param message 消息内容
	 * @param leftbtn  左侧按钮
	 * @param rightbtn 右侧按钮
	 */
	public void confirm(String title, String message, String leftbtn,
			final View.OnClickListener cancelEvent, String rightbtn,
			final View.OnClickListener okEvent) {

		// Walks up to the outermost parent, so an activity embedded in another one gets a dialog
		// on the top-level activity.
		Activity parent = BaseActivity.this;
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}

		final DBDialog dialog = new DBDialog(parent, R.style.XDialog);

		// show() comes first because a Dialog runs onCreate on its first show, so views set up
		// there can only be found after this call.
		dialog.show();
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		btnCancel.setText(leftbtn);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				// The caller's listener runs before dismiss and receives the clicked button as its
				// view.
				cancelEvent.onClick(v);
				dialog.dismiss();
			}	
		});

		Button btnOK = (Button) dialog.findViewById(R.id.dialog_button_ok);
		btnOK.setText(rightbtn);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				okEvent.onClick(v);
				dialog.dismiss();
			}
		});

		TextView tmsg = ((TextView) dialog.findViewById(R.id.dialog_msg));
		tmsg.setText(message);
		TextView ttitle = (TextView) dialog.findViewById(R.id.dialog_title);
		ttitle.setText(title);
		// With both set to false, the back key and touches outside the dialog do nothing, so only
		// the two buttons close the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

}

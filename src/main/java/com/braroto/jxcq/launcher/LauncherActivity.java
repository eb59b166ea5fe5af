/*
 * Drives the startup screen shown before the Unity game. It extends InitActivity, fills the shared
 * AppManager singleton with platform settings and a Unity message sender, and then runs the base
 * init. The overridden hooks draw update progress, download speed, version labels and a confirm
 * dialog into this activity's own views. When the update finishes, it clears temporary downloads,
 * shows the success text and starts UnityPlayerNativeActivity in place of itself. onCreate
 * finishes early when a recent task already has the game activity at its base.
 */
package com.braroto.jxcq.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bean.MessageSender;
import com.ucweb.db.xlib.bean.PlatformInfo;
import com.ucweb.db.xlib.bean.UpdateParameterInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.InitActivity;
import com.ucweb.db.xlib.ui.activity.UpdateAssetManager;
import com.unity3d.player.UnityPlayer;
import com.wonderfanti.xkytw.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends InitActivity {

	private TextView loadingPercentView;
	private TextView netSpeedView;
	Timer timer;
	/**
	 * When run, the task cancels the timer held in the field and then enters the game. The timer
	 * field must be assigned before the task fires.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			timer.cancel();
			onEnterGame();
		}
	};

	private ImageView progressBar = null;
	private ImageView lightSprite = null;
	/**
	 * Pixel width of the progress bar bitmap, set in init. setInitProgress scales this full width
	 * by the percent.
	 */
	private int progressBarWidth = 0;

	/**
	 * Called from init before super.init(), so the platform info and settings are in place when
	 * the base init runs. onFinishedUpdate later reads getPlatformInfo() without a null check.
	 * setCSGameMark stores the mark with a "&game_mark=" prefix.
	 */
	public void initPlatformInfo() {

		PlatformInfo platformInfo = new PlatformInfo(this);
		platformInfo.setName("uc");
		AppManager.getAppManager().setPlatformInfo(platformInfo);
		AppManager.getAppManager().setCSGameMark("jzyt");
		AppManager.getAppManager().getSettingInfo()
				.setControlHostUrl("http://update-server.example:8080/XControl/");
		AppManager.getAppManager().getSettingInfo()
				.setGameResDirName("Resource");
		AppManager.getAppManager().getSettingInfo()
				.setUpLoadFileUrl("log/LogUpload");
		// Removes any process-wide default uncaught-exception handler, so uncaught errors fall
		// back to the thread group's default handling.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Finishes the launcher after starting the game, so Back from the game does not return to this
	 * screen.
	 */
	public void onEnterGame() {
		Intent intent = new Intent();
		intent.setClass(this, UnityPlayerNativeActivity.class);
		startActivity(intent);
		finish();

	}

	

	/**
	 * Expects a percent from 0 to 100. The label shows the truncated integer. For example, a width
	 * of 400 at 37.5% gives label "37%", light-sprite left padding 150, and a bar width of 150
	 * plus the bar's own left padding.
	 */
	private void setInitProgress(float percent) {
		loadingPercentView.setText((int) percent + "%");
		int leftMargin = (int) (progressBarWidth * percent / 100);
		int paddingTop = lightSprite.getPaddingTop();
		int paddingRight = lightSprite.getPaddingRight();
		int paddingBottom = lightSprite.getPaddingBottom();
		lightSprite.setPadding(leftMargin, paddingTop, paddingRight, paddingBottom);
		ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
		layoutParams.width = (int) (progressBarWidth * percent / 100)
				+ progressBar.getPaddingLeft();
		progressBar.setLayoutParams(layoutParams);
	}

	/**
	 * Has an empty body, which replaces whatever the base class does for this step.
	 */
	@Override
	public void initUI2InitCopy() {

	}

	/**
	 * Binds the views and measures the bar, then fills the platform info and installs the message
	 * sender. super.init() comes last, so the views and settings set here exist before the base
	 * init starts.
	 */
	@Override
	public void init() {

		stateMsgTextView = (TextView) findViewById(R.id.state_msg_text_view);
		percentAgeTextView = (TextView) findViewById(R.id.percentage);

		localVersionTextView = (TextView) findViewById(R.id.localVersionMsg);
		netVersionTextView = (TextView) findViewById(R.id.netVersionMsg);

		progressBar = (ImageView) findViewById(com.ucweb.db.xlib.R.id.progressBar);
		progressBarWidth = progressBar.getDrawable().getIntrinsicHeight();
		// The scaling width comes from the decoded bitmap resource, not from the view's current
		// layout size.
		progressBarWidth = BitmapFactory.decodeResource(getResources(),
				com.ucweb.db.xlib.R.drawable.upgrade_progress_bar).getWidth();
		netSpeedView = (TextView) findViewById(com.ucweb.db.xlib.R.id.netSpeedView);
		loadingPercentView = (TextView) findViewById(com.ucweb.db.xlib.R.id.loading_percent_text_view);

		lightSprite = (ImageView) findViewById(com.ucweb.db.xlib.R.id.progress_light);
		// 初始化 平台信息
		initPlatformInfo();
		// Routes AppManager.sendMsg2Game to UnitySendMessage, so library code can call a named
		// method on a named Unity object with one string argument.
		AppManager.getAppManager().setMessageSender(new MessageSender() {
			@Override
			public void send(String objectName, String methodName,
							 String param) {
				UnityPlayer
						.UnitySendMessage(objectName, methodName, param);
			}
		});
		super.init();

	}

	@Override
	public void onFinishedUpdate() {
		// 清理缓存
		getUpdateAssetManager().cleanDLTempFile();

		((TextView) findViewById(R.id.state_msg_text_view))
				.setText(Constants.INSTALL_SUCCESS);

		getUpdateAssetManager().cancelAutoAdd();

		// initPlatformInfo sets a name different from the compared literal, so on this path
		// GameBridge.killAllRunningApp runs before the game starts.
		if (!"yingyongbao".equals(AppManager.getAppManager().getPlatformInfo().getName())){
			GameBridge.killAllRunningApp();
		}

		onEnterGame();

	}

	@Override
	public void updatePercentView(float percent) {
		setInitProgress(percent);
	}

	/**
	 * Expects a whole number with an optional percent sign, so "42%" becomes 42. Decimal or empty
	 * text makes Integer.parseInt throw, and nothing catches it here.
	 */
	@Override
	public void updatePercentAge(String msg) {

		setInitProgress(Integer.parseInt(msg.replace("%", "")));

	}

	@Override
	public void showLocalVersion() {

		// Any failure is logged and swallowed, leaving the label unchanged. Examples are a null
		// parameter info or an empty resVersionList, from which only the first entry is read.
		try {
			UpdateParameterInfo parameterInfo = getUpdateAssetManager().getUpdateParameterInfo();
			String lcVersionMsg = String
					.format(Constants.VERSION_MSG_LOCAL,
							parameterInfo.appVersion,
							parameterInfo.resVersionList.get(0));
			localVersionTextView.setText(lcVersionMsg);

		} catch (Exception e) {
			DBLog.e( "showLocalVersion   +++++++++++++++++  ");
		}

	}

	@Override
	public void showNetSpeed(long downSize) {

		// downSize is multiplied by 1024 before NetTools.size formats it, so callers pass it in
		// 1024-byte units. "/S" marks the result as a rate.
		netSpeedView.setText(NetTools.size(downSize * 1024) + "/S");
	}

	@Override
	public void showNewVersionInfo() {
		super.showNewVersionInfo();
		UpdateAssetManager manager = getUpdateAssetManager();
		String newAppVersion = manager.getNewAppVersion();
		String newResVersion = manager.getNewResVersion();
		String newVersionMsg = String.format(Constants.VERSION_MSG_NEW,
				newAppVersion, newResVersion);
		// VERSION_MSG_NEW puts the new app version on the first line and the new resource version
		// on the second.
		netVersionTextView.setText(newVersionMsg);
	}

	@Override
	public void showInstalling() {

		// Blanks the speed label once installing starts, then defers to the base.
		netSpeedView.setText("");

		super.showInstalling();

	}

	@Override
	public void confirm(final String title, final String info,
						final String cancel, final View.OnClickListener cancelEvent,
						final String ok, final View.OnClickListener okEvent) {
		Activity parent = this;
		// Walks up to the outermost parent activity so the dialog attaches to that activity's
		// window.
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		final Dialog dialog = new Dialog(parent, com.ucweb.db.xlib.R.style.InitDialog);
		LayoutInflater flater = LayoutInflater.from(parent);
		View contentView = flater.inflate(com.ucweb.db.xlib.R.layout.x4_dialog, null);
		dialog.setContentView(contentView);
		Button btn;
		btn = (Button) dialog.findViewById(com.ucweb.db.xlib.R.id.leftBtnView);
		btn.setText(cancel);
		// Each button runs the caller's listener first and then dismisses the dialog. Both
		// listeners must be non-null, or the click throws.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelEvent.onClick(v);
				dialog.dismiss();
			}
		});

		btn = (Button) dialog.findViewById(com.ucweb.db.xlib.R.id.rightBtnView);
		btn.setText(ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okEvent.onClick(v);
				dialog.dismiss();
			}

		});

		((TextView) dialog.findViewById(com.ucweb.db.xlib.R.id.dialogTextView)).setText(info);

		// Back and outside touches cannot close the dialog, so the user must press one of the two
		// buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() only schedules closing, so super.onCreate still runs and the lifecycle stays
		// complete.
		if(isExistMainActivity(UnityPlayerNativeActivity.class)){
			System.out.println("UnityPlayerNativeActivity已经存在了");
			finish();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

//以下是解决一个应用多次点击打开多个Activity
	private boolean isExistMainActivity(Class<?> cls) {
		ComponentName cmpName = null;
		boolean isExist = false;// 一个标志
		Intent intent = new Intent(this, cls);
		cmpName = intent.resolveActivity(getPackageManager());

		if (cmpName != null) {// 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Checks only the ten most recent tasks, matching each task's base activity. On newer
			// Android versions this call may return only the caller's own tasks.
			List<ActivityManager.RunningTaskInfo> taskInfoList = am
					.getRunningTasks(10);// 获取最近的10个任务
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				if (taskInfo.baseActivity.equals(cmpName)) {
					isExist = true;
					break; // 找到此actvity
				}
			}
		}

		return isExist;
	}
}

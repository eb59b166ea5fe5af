/*
 * Drives the startup screen: it decides whether bundled resources must first be copied to storage,
 * then checks for, downloads and installs an update, and finally opens the game activity. onCreate
 * builds the views and calls init. init starts InitAssetManager's background version check, and
 * the results come back as messages on InitAssetHandler, which holds this activity. The other
 * public methods update the screen or open dialogs for each stage of copying, update checking,
 * downloading and installing. Every Esc button exits the app through EndGameOnClickListener, and
 * each Retry button repeats the step that failed.
 */
package com.ucweb.db.xlib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.handler.InitAssetHandler;
import com.ucweb.db.xlib.handler.UpdateAssetHandler;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.base.BaseActivity;
import com.ucweb.db.xlib.ui.notification.DBNotificationManager;

import java.io.File;

/**
 * 初始化Activity 
 * 
 * 这个Activity负责初始化工作： 更新前的版本检测工作，判断是否需要更新或者第一次初始化资源
 */
public class InitActivity extends BaseActivity {

	static {
		// Loads the native library named patch once, when the class is first initialized and
		// before any instance exists. If the library is missing, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("patch");
	}

	/**
	 * Created in init(). InitAssetManager's worker threads send it the version-check result, copy
	 * progress and copy results.
	 */
	public InitAssetHandler initAssetHandler; 
	
	public InitAssetManager initAssetManager;
	
	/**
	 * Both update fields stay null until startUpdate runs. updateAssetManager is assigned on a
	 * background thread, which is why onKeyDown checks it for null.
	 */
	public UpdateAssetHandler updateAssetHandler;
	
	public UpdateAssetManager updateAssetManager;
	
	public TextView stateMsgTextView = null;
	
	public TextView percentAgeTextView = null;
	
	public TextView localVersionTextView = null;
	
	public TextView netVersionTextView = null;
	
	/**
	 * Built in initUI. It restarts itself from onAnimationEnd, so the spinner keeps turning.
	 */
	public Animation loadingAnimation;
	
	/**
	 * When true, showLoadingUI leaves the spinner and the percentage alone. initUI sets it to
	 * true, so it stays false only when a subclass overrides initUI without calling this one.
	 */
	private boolean isCustomUI = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);		
		initUIString();
		
		// The text views are looked up here, before init starts the background version check whose
		// later stages write to them.
		initUI();

		init();
	}
	
	/**
	 * 在这里初始化UI字符串
	 * 供不同的版本使用不同的文案
	 */
	public void initUIString(){}
	
	
	public void initUI(){
		//设置动画
		loadingAnimation = new RotateAnimation(0, 360,
				Animation.RESTART, 0.5f, RotateAnimation.RESTART, 0.5f);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		// A repeat count of 1 plays the rotation twice (2400 ms). onAnimationEnd then starts it
		// again.
		loadingAnimation.setRepeatCount(1);
		loadingAnimation.setFillAfter(true);// 动画终止时停留在最后一帧
		loadingAnimation.setDuration(1200);// 设置动画时间
		loadingAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.loading).startAnimation(animation);
			}
		});
		stateMsgTextView = (TextView) findViewById(R.id.state_msg_text_view);
		percentAgeTextView = (TextView) findViewById(R.id.percentage);
		localVersionTextView = (TextView) findViewById(R.id.localVersionMsg);
		netVersionTextView = (TextView) findViewById(R.id.netVersionMsg);
		isCustomUI = true;
	}

	/**
	 * 在这里控制loading的显示与否
	 * @param isShow
	 */
	public void showLoadingUI(boolean isShow){
		//如果子类有自己的UI的话，在这里不控制loading图标的显示，由子类接管UI的显示控制
		if (!isCustomUI) {
			// INVISIBLE, unlike GONE, keeps the views' layout space while they are hidden.
			int visibility = View.INVISIBLE;
			if(isShow){
				visibility = View.VISIBLE;
			}
			
			findViewById(R.id.loading).setVisibility(visibility);
			percentAgeTextView.setVisibility(visibility);
			
			if(isShow){
				// The animation starts only when showing; hiding changes visibility alone.
				findViewById(R.id.loading).startAnimation(loadingAnimation);
			}
		}
	}
	
	public void init(){

		//所有模块初始化之前，获取apk的路径
		AppManager.getAppManager().setPackageResourcePath(getPackageCodePath());

		//设置Handler
		initAssetHandler = new InitAssetHandler(this);
		
		//设置版本管理
		initAssetManager = new InitAssetManager(this);

		// Returns at once. The result arrives later as INIT_DONE_CHECKED_ASSETS_VERSION on
		// initAssetHandler, with obj true when the bundled version is newer than the stored one.
		initAssetManager.checkVersionAsy();
	}

	public InitAssetHandler getInitAssetHandler(){
		return this.initAssetHandler;
	}

	public InitAssetManager getInitAssetManager(){
		return this.initAssetManager;
	}
	public UpdateAssetHandler getUpdateAssetHandler() {
		return updateAssetHandler;
	}

	public UpdateAssetManager getUpdateAssetManager() {
		return updateAssetManager;
	}
	
	/** 
	 * 初次安装，显示初次拷贝文字与动画，隐藏其他文字
	 */
	public void initUI2InitCopy(){
		netVersionTextView.setText("");
		localVersionTextView.setText("");
		percentAgeTextView.setText("");
		stateMsgTextView.setText(Constants.INIT_INT_FIRST_START_COPY);
		showLoadingUI(true);
	}
	
	
	/**
	 * 显示拷贝或者其他过程的百分比
	 */
	public void updatePercentAge(String percent){
		percentAgeTextView.setText(percent);
	}

	public void showLocalVersion(){}
	
	/********** 检查更新 ***********/
	
	/**
	 * 开始检查更新
	 */
	public void startUpdate() {
		showLoadingUI(false);
		stateMsgTextView.setText(Constants.UPDATE_INT_MSG);
		updateAssetHandler = new UpdateAssetHandler(this);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Building the manager and sending the check request both run on this worker
				// thread, not the UI thread.
				updateAssetManager = new UpdateAssetManager(InitActivity.this);
				//显示版本信息
				updateAssetManager.showParameterInfo();
				updateAssetManager.doCheckUpdateRequest();
			}
		});
		thread.start();
	}
	
	/**
	 * 额外的空间需要显示
	 * @param needSpace
	 */
	public void showNeedMoreSpaceDialog(int needSpace){
		showLoadingUI(false);
		String msg = String.format(Constants.INIT_NEED_MORE_SPACE, needSpace);
		confirm(Constants.DIALOG_TITLE, msg,
				Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(), 
				Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// INIT_DONE_CHECKED_ASSETS_VERSION with obj = true is the same message the
						// version check sends when copying is needed, so Retry repeats that path.
						Message msg = new Message();
						msg.what = InitAssetHandler.INIT_DONE_CHECKED_ASSETS_VERSION;
						msg.obj = true;
						getInitAssetHandler().sendMessage(msg);
					}
				});
	}
	
	/**
	 * 网络错误
	 * @param errorMsgString
	 */
	public void showNetWorkError(String errorMsgString){
		String msg = String.format(Constants.UPDATE_REQUEST_ERROR, errorMsgString);
		confirm(Constants.DIALOG_TITLE, msg,
				Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(), 
				Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Retry reuses the updateAssetManager that startUpdate created.
						updateAssetManager.doCheckUpdateRequest();
					}
				});
	}

	public void showNetSpeed(long netSpeed){}

	/**
	 * 显示新版本大小，已有部分下载时附带续传提示
	 */
	public void showNewVersionInfo() {
		String newVersionSizeString = NetTools.size(updateAssetManager.getDownLoadSize());
		String msg = String.format(Constants.UPDATE_FOUND_SHOW_MSG, newVersionSizeString);
		//已下载字节大于0时，提示续传
		long tempSize = updateAssetManager.getDownLoadedFileSize();
		// A partial download left from an earlier attempt is announced as resumable. When tempSize
		// is 0, only the size line appears.
		if(tempSize > 0){
			String downTempmsg = String.format(Constants.UPDATE_FOUND_SHOW_MSG_CONTINU, NetTools.size(tempSize));
			msg += downTempmsg;
		}
		confirm(Constants.DIALOG_TITLE, msg,
				Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(), 
				Constants.DIALOG_BTN_GET_NOW, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDownLoad();
					}
				});
		
	}
	
	/**
	 * 开始下载新版本
	 */
	public void startDownLoad() {
		showLoadingUI(true);
		//更新下view
		percentAgeTextView.setText("0%");
		stateMsgTextView.setText(Constants.DOWNLOAD_ING);
		updateAssetManager.startDownLoad();
		
	}

	/**
	 * @param percent 
	 * 百分比
	 * 更新下载百分比的显示状态
	 */
	public void updatePercentView(float percent){
		// The float is truncated, not rounded, so 99.9 shows as 99%.
		percentAgeTextView.setText((int)percent + "%");
	}
	
	
	/**
	 * 下载出错弹窗，可重试下载
	 * @param downloadErrorMsg 出错提示语
	 */
	public void showDownLoadError(String downloadErrorMsg){
		confirm(
				Constants.DIALOG_TITLE, downloadErrorMsg, 
				Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
				Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry resets the view to 0% and restarts the whole download through the
						// manager, as startDownLoad does.
						showLoadingUI(true);
						//更新下view
						percentAgeTextView.setText("0%");
						stateMsgTextView.setText(Constants.DOWNLOAD_ING);
						updateAssetManager.startDownLoad();
					}
				});
	}
	
	/**
	 * md5校验错误弹窗后，提示重试，不会提供网络提示
	 */
	public void showDownLoadMd5Error(){
		confirm(
				Constants.DIALOG_TITLE, Constants.GET_MD5_FAIL, 
				Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
				Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After an MD5 failure, Retry goes back to the update check instead of
						// restarting the download directly.
						updateAssetManager.doCheckUpdateRequest();
					}
				});
	}
	
	/**
	 * 通知：安装中
	 */
	public void showInstalling(){
		//MD5校验完成，下载完成，清除通知栏
		DBNotificationManager.getNotificationManager().clearNotification();
		//开始安装补丁
		getUpdateAssetManager().startAutoAdd();
		// This status text stays until onFinishedUpdate replaces it with INSTALL_SUCCESS.
		stateMsgTextView.setText(Constants.GET_MD5_SUCCESS);// getMd5Success
	}
	
	/**
	 * @param installString 安装失败的提示语
	 * 弹窗提示，重试时取消自动安装并重启游戏
	 */
	public void showInstallError(String installString){
		confirm(
				Constants.DIALOG_TITLE, installString, 
				Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
				Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//取消自动安装
						updateAssetManager.cancelAutoAdd();
						//重启游戏
						GameBridge.dbRebootJNI();
					}
				});
	}
	
	/**
	 * 回调函数：安装与删除完成
	 */
	public void onFinishedUpdate(){
		//直接删除临时文件，不处理返回值 
		getUpdateAssetManager().cleanDLTempFile();
		// Order: the temp file is removed, the status is shown, the timer is cancelled and 100% is
		// shown. Then the game activity starts and this one finishes.
		stateMsgTextView.setText(Constants.INSTALL_SUCCESS);
		//取消自动添加定时器
		getUpdateAssetManager().cancelAutoAdd();
		updatePercentView(100);
		enterGameActivity();
	}
	
	private void confirmEndInitActivity() {
		confirm(
				Constants.DIALOG_TITLE, Constants.ESC_INIT_ACTIVITY, 
				Constants.YES_BTN, new EndGameOnClickListener() ,
				Constants.CANCEL_BTN, new View.OnClickListener() {
					// Cancel does nothing here, so the init screen keeps running.
					@Override
					public void onClick(View v) {
						
					}
				});	
	}
	
	/**
	 * Used by every Esc and Yes button in this class. It clears the notification and then exits
	 * the app through AppManager.
	 */
	class EndGameOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DBNotificationManager.getNotificationManager().clearNotification();
			AppManager.getAppManager().exitApp();
		}
	}


	/**
	 * 下载过程中，询问是否转入后台下载
	 */
	private void confirmCancelDownload(){
		confirm(
				Constants.DIALOG_TITLE, Constants.DOWNLOAD_AT_BACKGROUND_MSG, 
				Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(), 
				Constants.DOWNLOAD_AT_BACKGROUND_BTN, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passing true lets the task move to the back even when this activity is
						// not its root.
						moveTaskToBack(true);
					}
				});
	}

	/**
	 * Loads a native library from the data-directory path and file name in SettingInfo. If that
	 * file does not exist, nothing is loaded.
	 */
	public void loadLib(){
		//加载补丁包里的库文件
		SettingInfo appSetting = AppManager.getAppManager().getSettingInfo();
		File soFile = new File(appSetting.getSoDirPathAtData() + File.separator + appSetting.getSoFileName());
		if (soFile.exists()) {
			System.load(soFile.getAbsolutePath());
		}
	}

	/**
	 * 启动主Activity
	 */
	
	public void enterGameActivity(){
		// If AppManager has no game activity class, nothing happens and this screen stays open.
		Class<?> clazz = AppManager.getAppManager().getGameActivityClass();
        if(clazz != null){
            Intent intent = new Intent();
            intent.setClass(this, clazz);
            startActivity(intent);
            finish();
        }
	}
	
	/**
	 * 检查更新过程中，是否回退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back during a download asks whether to continue in the background; otherwise it asks
			// whether to quit. Both branches consume the key.
			if(updateAssetManager!= null && updateAssetManager.isDownloading()){
				confirmCancelDownload();
			}else{
				confirmEndInitActivity();
			}
			break;

		// Menu is swallowed: break falls through to return true, so the default handling is
		// skipped.
		case KeyEvent.KEYCODE_MENU: // 拦截菜单键
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}

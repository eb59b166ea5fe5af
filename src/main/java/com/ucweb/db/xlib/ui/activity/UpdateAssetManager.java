/*
 * Runs an asset update from start to finish. It asks the server for update parameters, downloads
 * each listed package in turn into the game resource directory, checks the downloads by MD5, then
 * installs them and records the installed versions. Every outcome reaches the UI only as a Message
 * code posted to the activity's UpdateAssetHandler. The calls must run in order:
 * doCheckUpdateRequest fills and sorts downloadList, startDownLoad walks it forward with
 * downLoadIndex through AssetsDownloadTaskListener, and doInstallAction then walks the same index
 * back down below zero. A Timer-driven counter gives the UI a progress value while installing.
 */
package com.ucweb.db.xlib.ui.activity;

import android.os.Message;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bean.DownloadInfo;
import com.ucweb.db.xlib.bean.ExtendAssetsVersionInfo;
import com.ucweb.db.xlib.bean.UpdateParameterInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.handler.UpdateAssetHandler;
import com.ucweb.db.xlib.impl.CopyFileListener;
import com.ucweb.db.xlib.impl.DBCallbackListener;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.Installer;
import com.ucweb.db.xlib.tools.Log2CS;
import com.ucweb.db.xlib.tools.ZipTools;
import com.ucweb.db.xlib.tools.network.DownloadTask;
import com.ucweb.db.xlib.tools.network.DownloadTaskListener;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.notification.DBNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAssetManager {
	private InitActivity initActivity;
	private UpdateParameterInfo updateParameterInfo = null;
	private List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
	/**
	 * Index of the entry being downloaded. After the download loop it equals downloadList.size(),
	 * and doInstallAction reuses it to count back down through the same list.
	 */
	private int downLoadIndex = 0;
	/**
	 * Sum of the declared sizes of all entries, set once per check; it is the denominator of every
	 * progress percentage.
	 */
	private long allDownLoadSize = 0;
	/**
	 * Holds the declared sizes of the finished entries, not bytes counted on disk.
	 */
	private long allDownloadedSize = 0;
	/**
	 * Last percentage sent to the UI; used to drop changes smaller than one point.
	 */
	private float percent = 0;
	private boolean isDownloading = false;//是否处于下载过程中
	/**
	 * Static, so one task is shared by all instances; each new check or download cancels the
	 * previous task first.
	 */
	public static DownloadTask downloadTask;
	/**
	 * Counter shown as install progress: the timer raises it to at most 99, and cancelAutoAdd
	 * jumps it to 100.
	 */
	public int autoSecondAdd = 0;	
	private Timer autoTimer;
	private AutoAddTimerTask autoTimerTask;
	
	
	public class AutoAddTimerTask extends TimerTask {	
		public void run() {
			// Capped at 99 so the counter never reports completion by itself; it keeps posting 99
			// each tick until cancelled.
			if (autoSecondAdd<99) {
				autoSecondAdd++;
			}
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_INSTALL_ING_AUTO_ADD;
			msg.obj = autoSecondAdd;
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}
	}
	
	public UpdateAssetManager(InitActivity initActivity){
		this.initActivity = initActivity;
		//确保SD卡上的游戏资源目录存在
		File resDir = new File(AppManager.getAppManager().getSettingInfo().getGameResDir());
		if (!resDir.exists()) {
			resDir.mkdirs();
		}
		
		
		updateParameterInfo = new UpdateParameterInfo();
	}
	
	public void showParameterInfo(){
		Message msg = new Message();
		msg.what = UpdateAssetHandler.UPDATE_SHOW_LOCAL_VERSION_INFO;
		initActivity.getUpdateAssetHandler().sendMessage(msg);
	}
	
	public UpdateParameterInfo getUpdateParameterInfo(){
		return updateParameterInfo;
	}
	
	public List<DownloadInfo> getDownloadList() {
		return downloadList;
	}
		
	/**
	 * 检查更新,请求升级参数信息
	 */
	public void doCheckUpdateRequest(){
		//如果有下载任务正在进行,则终止
		if (downloadTask!=null) {
			downloadTask.cancel(true);
		}
		
		//发起升级参数请求
		updateParameterInfo.doRequest(new NetCallbackListener<String>(){
			public void onCreate(String s) {
			}
			
			// The download state is reset before parsing, so a repeat check never mixes in entries
			// or totals from the previous one.
			public void onFinish(String json) {
				//清空上次的升级任务信息
				downloadList = new ArrayList<DownloadInfo>();
				downLoadIndex = 0;
				allDownLoadSize = 0;
				allDownloadedSize = 0;
				percent = 0;
								
				try {
					JSONObject jo = new JSONObject(json);
					
					String deviceMark = jo.getString("device_mark");
					// A device_mark that differs from the stored machine id replaces it before the
					// update list is read.
					if(null != deviceMark && !deviceMark.equals(GameBridge.getDBMachineId())){
						GameBridge.updateDBMachineId(deviceMark);
					}
					
					JSONArray array = jo.getJSONArray("update_cfg");
					// An empty update_cfg means there is nothing to fetch; only a non-empty list
					// posts UPDATE_FOUND_UPDATE.
					if (array.length()>0) {
						for (int i = 0; i < array.length(); i++) {
							DownloadInfo di = new DownloadInfo(array.getJSONObject(i));
							downloadList.add(di);
						}
						//按order进行排序
						Collections.sort(downloadList);
						
						//计算总大小
						allDownLoadSize = getDownLoadSize();
						
						Message msg = new Message();
						msg.what = UpdateAssetHandler.UPDATE_FOUND_UPDATE;
						initActivity.getUpdateAssetHandler().sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.what = UpdateAssetHandler.UPDATE_NO_UPDATE;
						initActivity.getUpdateAssetHandler().sendMessage(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed or incomplete response goes through the same error path with the
					// code "-1".
					onError("-1");
				}
			}
			
			public void onError(String error) {
				Message msg = new Message();
				msg.what = UpdateAssetHandler.UPDATE_CHECK_ERROR;
				msg.obj = error;
				initActivity.getUpdateAssetHandler().sendMessage(msg);	
			}
		});
	}
	
	/**
	 * 获取此次下载的APP版本
	 */
	public String getNewAppVersion(){
		// Starts from the installed platform version and lets the last entry of type "app"
		// override it, so with no app entry the current version is returned.
		String newVer = AppManager.getAppManager().getPlatformInfo().getVersion();
		for (int i = 0; i < downloadList.size(); i++) {
			DownloadInfo di = downloadList.get(i);
			if (di.type.equals("app")) {
				newVer = di.version;
			}
		}
		return newVer;
	}
	
	/**
	 * 获取此次下载的RES版本
	 */
	public String getNewResVersion(){
		// Requires resVersionList to hold at least one value; as in getNewAppVersion, the last
		// "res1" entry wins.
		String newVer = updateParameterInfo.resVersionList.get(0);
		for (int i = 0; i < downloadList.size(); i++) {
			DownloadInfo di = downloadList.get(i);
			if (di.type.equals("res1")) {
				newVer = di.version;
			}
		}
		return newVer;
	}
	
	public long getDownLoadSize(){
		long dlSize = 0;
		for (int i = 0; i < downloadList.size(); i++) {
			DownloadInfo di = downloadList.get(i);
			dlSize = dlSize + di.size;
		}
		return dlSize;
	}
		
	public void startDownLoad(){
		
		this.isDownloading = true;		
		if (this.downLoadIndex >= downloadList.size()) {
			GameBridge.dbRebootJNI();
		}
		
		DownloadInfo di = downloadList.get(downLoadIndex);
		String url = di.url;
		
		String downloadPathOnSdcard = "";
		String downLoadFileName = "";
		try {
			downloadPathOnSdcard = AppManager.getAppManager().getSettingInfo().getGameResDir();
			downLoadFileName = di.getDlFileName();
			//如果有下载任务正在进行,则终止
			if (downloadTask!=null) {
				downloadTask.cancel(true);
			}
			
			//最终执行下载的参数列表为url, localDir, localFileName, new DownloadTaskListener()
			downloadTask = new DownloadTask(initActivity, url, downloadPathOnSdcard,downLoadFileName, new AssetsDownloadTaskListener());
			downloadTask.execute();
			
			di.sendActionLog2CS(Log2CS.START_DOWNLOAD_RES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * 获取当前本地已下载文件的总大小
	 */
	public long getDownLoadedFileSize(){
		// Counts only files already on disk under each entry's download name; used to tell the
		// user how much space is still missing.
		long size = 0;
		for (int i = 0; i < downloadList.size(); i++) {
			//判断本地文件是否存在
			File file = getDownloadTempFile(downloadList.get(i).getDlFileName());			
			if (file.exists()) {
				size = size + file.length();
			}
		}
		return size;
	}
	
	/**
	 * 获取本地临时文件
	 */
	private File getDownloadTempFile(String fileName){		
		File f;
		String downloadDir = AppManager.getAppManager().getSettingInfo().getGameResDir();		
		f = new File(downloadDir, fileName);		
		return f;		
	}
	
	 /**
	 * 开始自动增长
	 */
	public void startAutoAdd(){
    	if (autoTimer == null) {
    		// A cancelled Timer cannot schedule again, so cancelAutoAdd discards it and this
    		// method recreates it lazily.
    		autoTimer = new Timer();
    	}
    	if (autoTimerTask!=null) {
    		autoTimerTask.cancel();
    		autoTimerTask = null;
    	}
    	
    	// Reset before scheduling so each install phase counts up from zero; the first tick comes
    	// after one second.
    	autoSecondAdd = 0;
    	autoTimerTask = new AutoAddTimerTask();
    	//每秒执行一次
    	autoTimer.schedule(autoTimerTask, 1000, 1000);
    }
    
    /**
     * 取消自动增长定时器
     */
	public void cancelAutoAdd(){
    	// Does nothing, including the jump to 100, unless a task is scheduled.
    	if (autoTimer!=null && autoTimerTask!=null) {
    		autoTimerTask.cancel();
    		autoTimerTask = null;
    		autoTimer.cancel();
    		autoTimer = null;
    		
    		//直接设为百分之百
    		autoSecondAdd = 100;
    	}
    }
	
	/**
	 * 安装已下载资源
	 */
	public void doInstallAction(){
		// First called right after the download loop, when downLoadIndex equals the list size,
		// then again after each successful install, so entries are installed from last to first.
		// With three entries the index goes 3 to 2, then 1, then 0; the next call reaches -1 and
		// posts UPDATE_INSTALL_SUCCESS.
		downLoadIndex--;
		if (downLoadIndex >= downloadList.size()) {
			downLoadIndex = downloadList.size() - 1;
		}
		
		if(downLoadIndex >=0){
			final DownloadInfo dlInfo = downloadList.get(downLoadIndex);
			dlInfo.sendActionLog2CS(Log2CS.START_PATCH);//log
			if (dlInfo.isRes()) {
				// On success the version is saved and the recursion moves to the previous entry;
				// any failure posts UPDATE_INSTALL_ERROR and ends the chain.
				Installer.installRes(dlInfo, getUpdateParameterInfo().extendAssetsList,new DBCallbackListener<String>(){

					@Override
					public void callBack(int flag, String msg) {
						String errorMessage = null;
						if(flag == Installer.INSTALL_SUCCESS){
							saveUpdatedVersion(dlInfo);
							doInstallAction();
						}else{
							// If the existing file fails its MD5 check, version "0" is recorded
							// for this entry before the error is reported.
							if(flag == Installer.INSTALL_OLD_FILE_MD5_ERROR){
								dlInfo.version = "0";
								saveUpdatedVersion(dlInfo);
							}
							
							errorMessage = Constants.INSTALL_ERROR_RES;
							
							// A lack of space replaces the generic message with one formatted from
							// the size text the installer passes back.
							if (flag == Installer.INSTALL_NO_SDCARD_SIZE) {
								errorMessage = String.format(Constants.INIT_NEED_MORE_SPACE, msg);
							}
							
							Message m = new Message();
							m.what = UpdateAssetHandler.UPDATE_INSTALL_ERROR;
							m.obj = errorMessage;
							initActivity.getUpdateAssetHandler().sendMessage(m);
						}
					}
					
				});
			}else if (dlInfo.isSO()) {	
				AppManager appManager = AppManager.getAppManager();
				// The path is built by plain concatenation, unlike getDownloadTempFile, so it
				// relies on the directory string ending in a separator.
				String zipFilePath = appManager.getSettingInfo().getGameResDir() + dlInfo.getDlFileName();
				
				CopyFileListener<String> listener = new CopyFileListener<String>(){

					public void onError(String error) {
						Message m = new Message();
						m.what = UpdateAssetHandler.UPDATE_INSTALL_ERROR;
						m.obj = Constants.INSTALL_ERROR_LIB;
						initActivity.getUpdateAssetHandler().sendMessage(m);
					}

					public void onFinish(String result) {
						// synLib returning "0.0.0" counts as a failed library install.
						String libSynVer = Installer.synLib();
						if("0.0.0".equals(libSynVer)){
							Message m = new Message();
							m.what = UpdateAssetHandler.UPDATE_INSTALL_ERROR;
							m.obj = Constants.INSTALL_ERROR_LIB_INSTALL;
							initActivity.getUpdateAssetHandler().sendMessage(m);
						}else{
							saveUpdatedVersion(dlInfo);
							doInstallAction();
						}
					}

					public void update(long progress, String url) {}

					// Before unzipping, makes sure the library directory exists as a directory (a
					// plain file with that name is deleted first). It also removes the old library
					// and its version.json so no stale copy is left.
					public void onCreate(int length, String url) {
						AppManager appManager = AppManager.getAppManager();
						String soDirPath = appManager.getSettingInfo().getSoDirPathAtSDcard() + File.separator;
						File soDir = new File(soDirPath);
						if (!soDir.isDirectory()) {
							soDir.delete();
							soDir.mkdir();
						}
						File lib_so = new File(soDirPath + appManager.getSettingInfo().getSoFileName());
						if(lib_so.exists()){
							lib_so.delete();
						}
						File versionJson = new File(soDirPath + "version.json");
						if (versionJson.exists()){
							versionJson.delete();
						}
					}
				};
				ZipTools.upZipFile(new File(zipFilePath), appManager.getSettingInfo().getSoDirPathAtSDcard(),listener);
				
			}else if(dlInfo.isApp()){
				// This branch neither saves a version nor recurses, so no success message is
				// posted after it.
				Installer.installApp(dlInfo);
			}
		}else{
			
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_INSTALL_SUCCESS;
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}
		
		

		
	}
	
	public void saveUpdatedVersion(DownloadInfo dlInfo) {
		// Only resource entries write a version file; library entries just log END_PATCH here.
		dlInfo.sendActionLog2CS(Log2CS.END_PATCH);//log
		JSONObject json = new JSONObject();
		
		if(dlInfo.isRes()){
			// Order 1 is the base resource pack. Its size, target MD5, version and the pack's
			// adler32 checksum are stored as strings, both in AppManager and in version.json.
			if(dlInfo.getOrder()==1){
				try {
					json.put("size", ""+dlInfo.size);
					json.put("md5", ""+dlInfo.targetMd5);
					json.put("version", ""+dlInfo.version);
					json.put("adler32", ""+GameBridge.getZipAdler32(AppManager.getAppManager().getSettingInfo().getGameResDir() + AppManager.getAppManager().getSettingInfo().getResPackName()));
					String filePath = AppManager.getAppManager().getSettingInfo().getGameResDir() + "version.json";
					File file = new File(filePath);
					AppManager.getAppManager().setBaseVersionJsonStr(json.toString());
					FileTools.writeString2File(json.toString(), file);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				List<ExtendAssetsVersionInfo> list = getUpdateParameterInfo().extendAssetsList;
				// Orders from 2 up map to extendAssetsList slot order minus 2, so order 2 updates
				// index 0; the version must parse as an integer.
				ExtendAssetsVersionInfo eav = list.get(dlInfo.getOrder() - 2);
				if(null != eav){
					eav.version = Integer.parseInt(dlInfo.version);
					eav.size = dlInfo.size;
					eav.md5 = dlInfo.targetMd5;
				}
				// The whole list is rewritten, both to the cached string and to the extension JSON
				// file, not just the changed slot.
				JSONArray ja = new JSONArray();
				for(int i = 0;i<list.size();i++){
					ja.put(list.get(i).toJsonObject());
				}
				
				String filePath = AppManager.getAppManager().getSettingInfo().getGameResDir() + Constants.EX_JSON_FILE_NAME;
				File file = new File(filePath);
				AppManager.getAppManager().setExVersionJsonStr(ja.toString());
				FileTools.writeString2File(ja.toString(), file);
			}
		}
	}
	
	public void cleanDLTempFile() {
		String downloadPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
		File downloadDir = new File(downloadPath);
		// listFiles returns null if the path is not a readable directory, so this relies on the
		// directory the constructor creates; only names ending in .tmp are removed.
		File[] files = downloadDir.listFiles();
		
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().endsWith(".tmp")) {
				files[i].delete();
			}
		}
	}
	
	public boolean isDownloading() {
		return this.isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public class AssetsDownloadTaskListener implements DownloadTaskListener{
		private void notifyUI(float progress){
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_DOWNLOAD_ING;
			msg.obj = progress;
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}
		
		private void endDownload(){
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_INSTALL_START;
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}
		
		public void preDownload() {
			
		}

		public void updateProcess(DownloadTask downloadTaskObj) {
			// Uses long arithmetic, so the ratio is truncated to a whole number before it becomes
			// a float. With a total of 2000, 500 finished and 230 in the current task: 73000 /
			// 2000 = 36.
			float newPercent = (allDownloadedSize + downloadTaskObj.getDownloadSize()) * 100 / allDownLoadSize;
			// Percentages are whole numbers, so this fires only when the value has risen by at
			// least one point, which limits UI, notification and speed messages.
			if ((newPercent-percent)>0.9) {
				percent = newPercent;
				notifyUI(percent);
				//下载通知
				String notifyTitle = AppManager.getAppManager().getSettingInfo().getNotifyTitle();
				DBNotificationManager.getNotificationManager().setProgressNotification(percent, notifyTitle);
				
				//回调到UI层更新下载速度
				Message msg = new Message();
				msg.what = UpdateAssetHandler.UPDATE_SHOW_NET_SPEED;
				msg.obj = downloadTaskObj.getDownloadSpeed();
				initActivity.getUpdateAssetHandler().sendMessage(msg);
			}
		}

		public void finishDownload(DownloadTask downloadTaskObj) {
			// Adds the entry's declared size rather than the bytes read, keeping the running total
			// consistent with allDownLoadSize.
			allDownloadedSize = allDownloadedSize + downloadList.get(downLoadIndex).size;
			notifyUI(allDownloadedSize * 100 / allDownLoadSize);
			
			//进入下一个下载任务，或者完成本轮下载
			++downLoadIndex;
			// Each finish starts the next entry, so downloads run strictly one after another in
			// sorted order.
			if (downLoadIndex < downloadList.size()) {
				startDownLoad();
			}else {
				isDownloading = false;//下载结束后，将该标志清除
				
				//下载结束清空通知
				DBNotificationManager.getNotificationManager().clearNotification();
				
				//检测下载到的资源
				checkMd5ForDownloaded();
			}
		}

		public void errorDownload(int errCode, DownloadTask downloadTaskObj) {
			String errInfo = "未知异常";
			
			System.out.println("errorDownload = "+ errCode);
			switch (errCode) {
			case DownloadTask.ERROR_NO_SPACE:
				errInfo = "SD卡磁盘空间不足,本次下载还需要";
				// The shortfall is the total size minus what is already on disk minus the free
				// space: a 100 MB update with 30 MB downloaded and 20 MB free reports 50 MB.
				errInfo = errInfo + NetTools.size(getDownLoadSize() - getDownLoadedFileSize() - FileTools.getAvailableSize())
							+ "磁盘空间。";
				if (getDownLoadedFileSize() > 0) {
					errInfo = errInfo + "(已下载" + NetTools.size(getDownLoadedFileSize()) + ")";
				}
				
				break;
			case DownloadTask.ERROR_NETWORK:
				errInfo = "网络异常";
				// A network error while the task still reports being online is shown as a broken
				// link instead.
				if (downloadTaskObj.isOnline()) {
					errInfo = "链接中断";
				}
				
				break;
			case DownloadTask.ERROR_BROKEN:
				errInfo = "链接中断";
				break;
			default:
				break;
			}
			
			// isDownloading is not cleared here, so the download still counts as in progress after
			// an error.
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_DOWNLOAD_ERROR;
			msg.obj = errInfo;					//把异常信息传过去
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}
		
		
		/**
		 * 下载结束后，对已下载的文件进行MD5校验
		 */
		private void checkMd5ForDownloaded(){
			// Hashing runs on its own thread; results reach the UI only through the handler.
			new Thread(){
				public void run() {
					List<DownloadInfo> errList = new ArrayList<DownloadInfo>();
					System.out.println("downloadList.size() = "+downloadList.size());
					for (int i = 0; i < downloadList.size(); i++) {
						//取出已下载文件,判断md5
						File file = getDownloadTempFile(downloadList.get(i).getDlFileName());						
						// A missing file is skipped and not counted as an error.
						if (file.exists()) {
							String fileMd5 = FileTools.getFileMD5(file.getAbsolutePath()).toLowerCase(Locale.ENGLISH);
							if (!fileMd5.equalsIgnoreCase(downloadList.get(i).md5)) {
								errList.add(downloadList.get(i));
								// A mismatched file is deleted and its entry collected; matching
								// files are logged as downloaded.
								file.delete();//临时文件不一致,立刻删除
							}else {
								downloadList.get(i).sendActionLog2CS(Log2CS.END_DOWNLOAD_RES);
							}
						}
					}

					// Any mismatch posts UPDATE_DOWNLOADED_MD5_ERROR; otherwise endDownload posts
					// UPDATE_INSTALL_START to begin installation.
					if (errList.size()>0) {
						//失败处理
						Message msg = new Message();
						msg.what = UpdateAssetHandler.UPDATE_DOWNLOADED_MD5_ERROR;
						initActivity.getUpdateAssetHandler().sendMessage(msg);
					}else {
						endDownload();	
					}
					super.run();
				}
			}.start();
		}
	}

}

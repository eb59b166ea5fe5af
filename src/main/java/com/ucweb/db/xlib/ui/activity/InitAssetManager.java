/*
 * Compares the resource version bundled in the APK's assets with the one already on storage. When
 * the bundled one is newer, it copies every entry named in an asset file list into the game
 * resource directory. checkVersionAsy runs on its own thread and reports its decision through the
 * activity's InitAssetHandler. startCopy must run after that check, because its progress relies on
 * versionJson. Files are copied one at a time, each on a new thread started by the previous file's
 * callback, with fileIndex, copySize and errorCount as shared progress state.
 */
package com.ucweb.db.xlib.ui.activity;

import android.content.res.AssetManager;
import android.os.Message;
import android.widget.Toast;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.VersionJson;
import com.ucweb.db.xlib.handler.InitAssetHandler;
import com.ucweb.db.xlib.impl.CopyFileListener;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.JsonTools;
import com.ucweb.db.xlib.tools.Log2CS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitAssetManager {
	private InitActivity initActivity;

	/**
	 * 0 means there is no readable version on storage, so any bundled version above 0 calls for a
	 * copy.
	 */
	private int versionInSD = 0;// sdcard中的version
	/**
	 * Set by initVersionJson. It stays at (0,0) when the asset is missing or unreadable, and then
	 * the check reports that no copy is needed.
	 */
	private VersionJson versionJson = null;// 当前apk中的version
	/** 资源文件夹下的所有文件的名字 **/
	private ArrayList<String> assetsFilesList = new ArrayList<String>();
	/**
	 * Index into assetsFilesList of the entry being handled. It advances only after a successful
	 * copy or after an entry is created as a directory.
	 */
	private int fileIndex = 0;
	/**
	 * Bytes copied across all files so far; divided by versionJson.size to get the percentage.
	 */
	public long copySize = 0;// 当前已经拷贝的文件的总大小

	private int errorCount = 0;// 记录拷贝时的错误次数，太多就提示用户重新安装好了

	public InitAssetManager(InitActivity initActivity) {
		this.initActivity = initActivity;
	}

	/**
	 * 异步查询assets中的version和SD卡中的version，并比较决定下一步该执行的操作
	 */
	public void checkVersionAsy() {
		new Thread() {
			public void run() {
				//初始化apk中的version
				initVersionJson();
				// 获取SD卡中的version
				versionInSD = getResVersionInSDCard();

				//安装资源：初次版本检查，只要有版本文件即可
				boolean need = (versionJson.version > versionInSD);

				// obj carries the Boolean decision: bundled 5 over stored 3 gives true (copy
				// needed), and equal versions give false.
				Message msg = new Message();
				msg.what = InitAssetHandler.INIT_DONE_CHECKED_ASSETS_VERSION;
				msg.obj = need;
				DBLog.e("versionInAssets = " + versionJson.version
						+ "versionInSD = " + versionInSD);
				initActivity.getInitAssetHandler().sendMessage(msg);

			};
		}.start();
	}

	/**
	 * 将assests文件夹下的version.json下的version初始化
	 * 
	 * @return
	 */
	private int initVersionJson() {
		int version = 0;
		long size = 0;

		// Replaced with (0,0) first, so a failed read still leaves an object for the version
		// comparison and the space checks.
		versionJson = new VersionJson(0, 0);
		if (FileTools.existsFileInAssets(initActivity.getAssets(),
				"version.json")) {
			try {
				JSONObject json = JsonTools.inputStream2Json(initActivity
						.getAssets().open("version.json"));
				if (json != null) {
					// A missing version or size key throws JSONException before the fields are
					// assigned, so versionJson stays (0,0).
					String versionStr = json.getString("version");
					if (versionStr != null && !"".equals(versionStr)) {
						version = Integer.parseInt(versionStr);
					}
					
					String tempsize = json.getString("size");
					if (tempsize != null && !"".equals(tempsize)) {
						size = Long.parseLong(tempsize);
					}
				
					versionJson.size = size;

					versionJson.version = version;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// checkVersionAsy ignores this return value and reads versionJson instead.
		return version;
	}

	/**
	 * 获取SD卡中的res文件夹中的version.json中的version
	 * 
	 * @return
	 */
	private int getResVersionInSDCard() {
		// The directory string is concatenated directly, so it must end with a separator.
		String path = AppManager.getAppManager().getSettingInfo().getGameResDir()
				+ "version.json";
		File file = new File(path);
		if (file.exists()) {
			try {
				JSONObject json = JsonTools
						.inputStream2Json(new FileInputStream(file));
				if (json != null) {
					String versionStr = json.getString("version");
					if (versionStr != null && !"".equals(versionStr)) {
						return Integer.parseInt(versionStr);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * 判断SD 卡空间是否足够
	 * 
	 * @return
	 */
	public boolean isDiskSpaceEnough() {
		int space = FileTools.getAvailableSize();
		// versionJson.size is divided from bytes down to megabytes and truncated. For example,
		// 52,428,800 bytes gives 50, so 51 available passes and 50 fails.
		if (space > (int) (versionJson.size / 1024 / 1024)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取还需要多少空间
	 * 
	 * @return 还需要空间的大小（M为单位）
	 */
	public int getDiskSpaceNeed() {
		int space = FileTools.getAvailableSize();
		// Example: 50 needed with 20 available gives 30. The result is zero or negative when space
		// is enough.
		int need = ((int) (versionJson.size / 1024 / 1024) - space) ;
		return need;
	}

	/**
	 * 把存放在assets中的文件拷贝到SD卡上，将逐个文件拷贝
	 */
	public void startCopy() {
		new Log2CS(Log2CS.BEGIN_UNZIP,""+versionInSD, ""+versionJson.version,"res1").sendLog();

		makeSureDirs();
		// If the list file cannot be read, assetsFilesList stays empty and get(fileIndex) below
		// throws IndexOutOfBoundsException.
		initAssetsFilesList();

		// 开始拷贝第一个文件
		copyAssets2SD(assetsFilesList.get(fileIndex));
	}

	/**
	 * 初始化文件列表，从assets中的文件列表json读取所有要拷贝的文件名
	 */
	private void initAssetsFilesList() {
		try {
			// The list file name and its array key both come from SettingInfo.
			JSONObject json = JsonTools.inputStream2Json(initActivity.getAssets()
					.open(AppManager.getAppManager().getSettingInfo().getFileListName()));
			if (json != null) {
				try {
					JSONArray jsonArray = json.getJSONArray(
							AppManager.getAppManager().getSettingInfo().getFileListNameMember());
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						DBLog.v(Integer.toString(i));
						assetsFilesList.add(jsonArray.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建res文件夹与.nomedia这个文件
	 */
	private void makeSureDirs() {

		// A .nomedia file in the resource directory tells Android's media scanner not to index the
		// copied files.
		String sdDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
		String nomediaDir = AppManager.getAppManager().getSettingInfo()
				.getGameResDir() + ".nomedia";

		File nomediaFile = new File(nomediaDir);
		File dir = new File(sdDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!nomediaFile.exists()) {
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				DBLog.e("创建nomediaFile失败");
			}
		}
	}

	/**
	 * 拷贝倒SD卡中，拷贝过程回调处理
	 * 
	 * @param assetPath
	 *            需要拷贝的文件位于assests中的路径
	 */
	private void copyAssets2SD(final String assetPath) {
		// Each call starts a new thread. The next entry is launched from this one's callback, so
		// copies run strictly one after another.
		Thread thread = new Thread() {
			public void run() {
				AssetManager am = initActivity.getAssets();
				String sdRes = AppManager.getAppManager().getSettingInfo()
						.getGameResDir() + assetPath;
				// Entries not found as asset files are treated as directories and created empty.
				if (FileTools.existsFileInAssets(am, assetPath)) {
					// 该文件在assests中存在
					try {
						FileTools.copyFile(assetPath, initActivity, sdRes,
								new CopyFileListener<String>() {
									long fileCopySize = 0;// 本次拷贝已计入copySize的大小

									@Override
									public void onCreate(int totalSize, String str) {

									}

									@Override
									public void update(long size, String str) {
										// size is added to both the overall and the per-file
										// totals, so onError can remove exactly this file's
										// partial bytes.
										copySize += size;
										fileCopySize += size;

										double percent = 0;
										// The running copySize divided by the total size. A total
										// size of 0 gives Infinity, which is clamped to 100.
										percent = (copySize * 100.0)
												/ (versionJson.size);
										DBLog.e("" + percent);
										// Example: a total of 1000 bytes with copySize 995 gives
										// 99.5, which is sent as 100. Values up to 99 are sent
										// truncated to an int.
										if (percent > 99)
											percent = 100;
										Message msg = new Message();
										msg.what = InitAssetHandler.INIT_COPY_ING_UPDATE;
										msg.obj = (int) percent;
										initActivity.getInitAssetHandler()
												.sendMessage(msg);

									}

									@Override
									public void onFinish(String str) {
										// 拷贝完成回调函数
										DBLog.e("" + fileIndex);
										// fileIndex advances only after success, so a retry in
										// onError copies the same entry again.
										fileIndex++;
										if (fileIndex < assetsFilesList.size()) {
											copyAssets2SD(assetsFilesList
													.get(fileIndex));
										} else {
											finishCopyCallBack();
										}
									}

									@Override
									public void onError(String str) {
										errorCount++;
										// Rolls progress back to where this file started. Each
										// retry gets a fresh listener with fileCopySize at 0.
										copySize -= fileCopySize;
										// errorCount is shared across all files, so 15 retries in
										// total, not per file, are allowed before failure is
										// reported with INIT_COPY_ERROR.
										if (errorCount <= 15) {
											// 重新拷贝当前文件
											copyAssets2SD(assetsFilesList
													.get(fileIndex));
											// A Toast must be shown on the UI thread, hence
											// runOnUiThread from this worker thread.
											initActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
														initActivity.getApplicationContext(), 
														"初始化失败（+"
														+ errorCount 
														+ "次），正在重新尝试。请稍后...", 
														Toast.LENGTH_SHORT).show();
												}
											});
										} else {
											//拷贝失败次数过多，通知拷贝异常
											Message msg = new Message();
											msg.what = InitAssetHandler.INIT_COPY_ERROR;
											initActivity.getInitAssetHandler()
													.sendMessage(msg);
										}

									}

								});
					} catch (Exception e) {
						// An exception from copyFile itself reports failure at once, without
						// counting toward the retries.
						e.printStackTrace();
						// 拷贝异常
						Message msg = new Message();
						msg.what = InitAssetHandler.INIT_COPY_ERROR;
						initActivity.getInitAssetHandler().sendMessage(msg);
					}
				} else {//assets中不存在，作为空目录创建
					DBLog.e(" a empty dir" + fileIndex);
					File file = new File(sdRes);
					if(!file.exists()){
						// mkdir creates only the last path part, so its parent must already exist.
						// makeSureDirs creates the root directory.
						file.mkdir();
					}
					fileIndex++;
					if (fileIndex < assetsFilesList.size()) {
						copyAssets2SD(assetsFilesList.get(fileIndex));
					} else {
						finishCopyCallBack();
					}
				}
			}// end run

		};
		thread.start();
	}

	/**
	 * 拷贝完成回调，向主线程发消息
	 */
	private void finishCopyCallBack() {
		new Log2CS(Log2CS.END_UNZIP, ""+versionInSD, ""+versionJson.version,"res1").sendLog();

		Message msg = new Message();
		msg.what = InitAssetHandler.INIT_COPY_SUCCESS;
		// Sent from the worker thread that handled the last entry.
		initActivity.getInitAssetHandler().sendMessage(msg);
	}

	/**
	 * 获取Versionjson
	 * @return
	 */
	public VersionJson getVersionJson() {
		// Null until checkVersionAsy's thread has run initVersionJson.
		return versionJson;
	}
	
}

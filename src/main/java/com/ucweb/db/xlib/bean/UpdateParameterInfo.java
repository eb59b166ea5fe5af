/*
 * Builds and sends the query for a game resource update check. The constructor gathers the
 * platform name, app version, device model, a device identifier and the native library version
 * from AppManager. It then reads the base version file and the extension version list to fill
 * resVersionList. getUpdateCheckUrl joins all of these into one GET URL, and doRequest sends that
 * URL with the given listener. Both version files' raw JSON text is also stored back into
 * AppManager.
 */
package com.ucweb.db.xlib.bean;

import android.content.res.AssetManager;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.JsonTools;
import com.ucweb.db.xlib.tools.network.NetTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParameterInfo {
	public String platform = "android_"; // 参数平台 平台名上报
	public String cpu = "armeabi-v7a"; // 参数CPU 平台名上报
	public String appVersion; // 参数游戏版本号
	public String mobile; // 参数机型
	public String libVersion = "0.0.0";
	public String marked; // 参数IMEI
	// 多少个版本文件就有多少个值
	public List<String> resVersionList = new ArrayList<String>();

	/**
	 * Set once at construction, so every URL built from this object carries the same time_stamp.
	 */
	public long timeStamp = System.currentTimeMillis(); // 参数时间戳

	public List<ExtendAssetsVersionInfo> extendAssetsList = new ArrayList<ExtendAssetsVersionInfo>();


	public UpdateParameterInfo() {
		super();
		AppManager appManager = AppManager.getAppManager();
		this.platform += appManager.getPlatformInfo().getName();
		this.appVersion = appManager.getPlatformInfo().getVersion();
		this.mobile = appManager.getSettingInfo().getMODEL();
		this.marked = GameBridge.getPhoneIMEI();

		// IMEI不可用时改用MAC地址
		if (this.marked == null || this.marked.equals("")
				|| this.marked.equals("000000000000000")
				|| this.marked.equals("110")) {
			// A null, empty or either of the two listed fixed values counts as unusable.
			this.marked = GameBridge.getPhoneMAC();
		}

		// Reads files on the calling thread, so constructing this object does file I/O.
		initResVersionList();

		libVersion = appManager.getSoLibVersion();
	}

	/**
	 * 开始计算本地资源文件版本号
	 */
	private void initResVersionList() {
		// 读取基础版本文件
		String version = readVersionJson("version.json");
		// The base version is always the first entry, and it is "0" when version.json cannot be
		// read; extension versions follow in sorted order.
		resVersionList.add(version);
		// 读取exVersion.json返回版本号数组
		initExtendAssetsList();
		for (int i = 0; i < extendAssetsList.size(); i++) {
			ExtendAssetsVersionInfo info = extendAssetsList.get(i);
			DBLog.i(info.target + "--- > " + info.version + "@" + info.index);
			// Appending "" turns the version into a string; the list order matches
			// extendAssetsList after sorting.
			resVersionList.add(extendAssetsList.get(i).version + "");
		}
	}
	
	private void initExtendAssetsList(){
		// 读取exVersion.json返回版本号数组
		JSONArray exVersion = new JSONArray();
		// The path is built by plain concatenation, so the resource directory string must already
		// end with a separator.
		String exVersionName = AppManager.getAppManager().getSettingInfo().getGameResDir() + Constants.EX_JSON_FILE_NAME;
		try {
			File file = new File(exVersionName);
			if (file.exists()) {
				exVersion = JsonTools.inputStream2JsonArray(new FileInputStream(
						exVersionName));
				AppManager.getAppManager().setExVersionJsonStr(exVersion.toString());

				for (int i = 0; i < exVersion.length(); i++) {
					JSONObject json = exVersion.getJSONObject(i);
					ExtendAssetsVersionInfo eav = new ExtendAssetsVersionInfo(
							json);
					extendAssetsList.add(eav);
				}
				// 排序
				Collections.sort(extendAssetsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Dropping any partly parsed entries leaves the list empty, which makes the finally
			// block fall back to the bundled assets.
			extendAssetsList.clear();
		} finally {
			// 判断extendAssetsList长度，如果为空则读取assets里的ex.json
			if (extendAssetsList.size() < 1) {
				// Runs when the file was missing, failed to parse or held no entries. It scans the
				// asset root and loads every name containing the extension file name, sorting
				// after each match.
				AssetManager am = AppManager.getAppManager().getCurActivity()
						.getAssets();
				try {
					String[] list = am.list("");
					for (int i = 0; i < list.length; i++) {
						if (list[i].contains(Constants.EX_JSON_FILE_NAME)) {
							JSONArray json = JsonTools
									.inputStream2JsonArray(am.open(list[i]));
							for (int j = 0; j < json.length(); j++) {
								JSONObject jj = json.getJSONObject(j);
								ExtendAssetsVersionInfo eav = new ExtendAssetsVersionInfo(
										jj);
								extendAssetsList.add(eav);
							}
							Collections.sort(extendAssetsList);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * @param name 版本文件名
	 * @return 返回版本号，读取失败时返回"0"
	 */
	private String readVersionJson(String name) {
		JSONObject version;
		String versionFileName = AppManager.getAppManager().getSettingInfo().getGameResDir()
				+ name;
		try {
			version = JsonTools.inputStream2Json(new FileInputStream(
					versionFileName));
			AppManager.getAppManager().setBaseVersionJsonStr(version.toString());
			// A missing "version" key throws here and also yields "0".
			return version.getString("version");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "0";
	}

	/**
	 * 更新检查请求的地址
	 */
	public String getUpdateCheckUrl() {
		AppManager appManager = AppManager.getAppManager();
		String updateCheckUrl = appManager.getSettingInfo().getControlHostUrl()
				+ String.format(Constants.UPDATE_REQUEST_URL, platform,
						appVersion, mobile, libVersion, marked, cpu);
		// Appended as returned, with no separator added here.
		updateCheckUrl += appManager.getCSGameMark();
		updateCheckUrl += "&device_mark=" + GameBridge.getDBMachineId();
		updateCheckUrl += "&brand=" + GameBridge.getBrand();
		updateCheckUrl += "&net=" + NetTools.getNetConnectionType();
		updateCheckUrl += "&time_stamp=" + timeStamp;
		// Each version becomes its own repeated parameter, so ["3","5"] adds "&res_v=3&res_v=5".
		if (appManager.getSettingInfo().isNeedResCheck()) {
			String tmp = "";
			for (int i = 0; i < resVersionList.size(); i++) {
				tmp += "&res_v=" + resVersionList.get(i);
			}
			updateCheckUrl += tmp;
		}
		return updateCheckUrl;
	}

	/**
	 * 发出更新请求，返回结果由监听器处理
	 */
	public void doRequest(NetCallbackListener<String> callback) {
		String tmpUrl = getUpdateCheckUrl();
		DBLog.e(tmpUrl);
		NetTools.defaultHttpGetAsy(tmpUrl, callback);
	}
}

/*
 * Describes one downloadable update package parsed from a network config JSON object: its URL,
 * version, kind (app, lib or resN), MD5 values, size and forced flag. getOrder maps the kind to a
 * number (app -1, lib 0, resN N), and compareTo sorts packages in ascending order of that number.
 * getDlFileName builds the temporary download file name, and sendActionLog2CS reports an action to
 * the console only while the current activity is an InitActivity.
 */
package com.ucweb.db.xlib.bean;

import android.app.Activity;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.tools.Log2CS;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.InitActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo implements Comparable<DownloadInfo> {

	private JSONObject netJson;//特指网络的配置原始json
	public String url;// 下载地址
	public String version; // 版本
	public String type;// 资源包类型 app lib resN
	public String md5;// 资源包MD5值
	public String targetMd5;// 资源包更新成功后的md5
	public long size;// 大小
	public int must;// 是否强制更新
	
	public DownloadInfo(JSONObject json) {
		netJson = json;
		try {
			url = json.getString("url");
			version = json.getString("ver");
			must = json.getInt("must");
			size = json.getLong("size");
			type = json.getString("type");
			md5 = json.getString("md5").toLowerCase(Locale.ENGLISH);
			if (!url.startsWith("http://") && !url.startsWith("https://")) // 自动添加前缀
				url = "http://" + url;
			// targetMd5 is read only for res types; for app and lib packages it stays null.
			if (type.startsWith("res"))
				targetMd5 = json.getString("targetMd5").toLowerCase(Locale.ENGLISH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getNetJson() {
		return netJson;
	}

	public boolean isResPatch() {
		// True when the two digests differ; since app and lib packages leave targetMd5 null, they
		// report true.
		return md5.equals(targetMd5) ? false : true;
	}

	public boolean isApp() {
		return "app".equals(type);
	}

	public boolean isSO() {
		return "lib".equals(type);
	}

	public boolean isRes() {
		return type.startsWith("res");
	}

	/**
	 * 用来区分不同的类型
	 * @return app = -1 lib = 0 resN = N
	 */
	public Integer getOrder() {
		// A type that is none of the three kinds keeps -1 and orders like an app package.
		Integer order = -1;
		if(this.isApp()){
			order = -1;
		} else if(this.isSO()){
			order = 0;
		} else if(this.isRes()){
			// "res3" gives 3.
			order = Integer.parseInt(type.replace("res", ""));
		} 
		return order;
	}
	
	@Override
	public int compareTo(DownloadInfo another) {
		return getOrder().compareTo(another.getOrder());
	}

	/**
	 * 获取下载文件名 含_加此次版本号
	 * @return
	 */
	public String getDlFileName(){
		StringBuilder sb = new StringBuilder();
		// The URL's file name as returned by NetTools, then "_", the version and ".tmp"; file name
		// pack and version 12 give "pack_12.tmp".
		sb.append(NetTools.getFileNameFromUrl(url)).append("_").append(version).append(".tmp");
		return sb.toString();
	}
	
	/**
	 * 给控制台发送动作日志
	 * @param typeCode
	 */
	public void sendActionLog2CS(int typeCode){
		Activity activity = AppManager.getAppManager().getCurActivity();
		if(activity instanceof InitActivity){
			try {
				InitActivity iActivity = (InitActivity)activity;
				String resVersion = "0";
				if(isRes()){//是资源包
					// resVersionList is indexed from 0 while res types count from 1, so res1 reads
					// element 0.
					resVersion = iActivity.getUpdateAssetManager().getUpdateParameterInfo().resVersionList.get(getOrder()-1);// 从1开始
				} 
				// The chain picks the installed version for this kind: the platform version for
				// app, the so library version for lib, the matching resource version for resN and
				// "0" for anything else. It is sent together with the new version and the type.
				String appVersion = isApp()? AppManager.getAppManager().getPlatformInfo().getVersion() : resVersion;
				String soVersion = isSO() ? AppManager.getAppManager().getSoLibVersion() : appVersion;
				new Log2CS(typeCode, soVersion, version, type).sendLog();
			} catch (Exception e) {
				// Any failure, such as an index outside resVersionList, is only printed and no log
				// is sent.
				e.printStackTrace();
			}
		}
	}
}

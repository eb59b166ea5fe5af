/*
 * Holds platform and game settings: name, reported version, IDs, key, callback and login URLs, two
 * spare parameters, back-key and debug flags, and the SDK type. String fields start as empty
 * strings, the flags as false and sdkType as 1. The constructors fill, respectively, nothing, only
 * the version from a BaseActivity, only the name, or every field from a properties stream, and the
 * setters change single fields afterwards.
 */
package com.ucweb.db.xlib.bean;

import com.ucweb.db.xlib.ui.activity.base.BaseActivity;

import java.io.InputStream;
import java.util.Properties;

public class PlatformInfo {
	private String name = "";  //名称
	private String version = ""; //上报版本号
	private String cpID = ""; //cp id 
	private String key = ""; //游戏key
	private String appID = ""; //游戏ID
	private String serverID = ""; //游戏对应的服区分 
	private String notify_url = ""; //回调地址
	private String login_url = "";  //登陆url
	private String spare_parameter1 = "";  // 备用参数1 
	private String spare_parameter2 = "";  //备用参数 2
	private boolean isNeedBackKey = false; //是否需要返回键
	private int sdkType = 1; //sdk 的类型 
	private boolean isDebug = false;//调试模式
	
	public PlatformInfo(){
		super();
	}
	
	public PlatformInfo(BaseActivity activity){
		super();
		// Only the version is taken from the activity's getVersionName; all other fields keep
		// their defaults.
		version = activity.getVersionName();
	}
	
	public PlatformInfo(String name) {
		super();
		this.name = name;
	}
	
	public PlatformInfo(InputStream is){
		// Loads key=value pairs from the stream; each key that is absent keeps its default value.
		Properties properties = new Properties();
		try {
			properties.load(is);
			name = properties.getProperty("name", "");
			version = properties.getProperty("version", "");
			cpID = properties.getProperty("cpID", "");
			key = properties.getProperty("key", "");
			appID = properties.getProperty("appID", "");
			serverID = properties.getProperty("serverID", "");
			notify_url = properties.getProperty("notify_url", "");
			login_url = properties.getProperty("login_url", "");
			spare_parameter1 = properties.getProperty("spare_parameter1", "");
			spare_parameter2 = properties.getProperty("spare_parameter2", "");
			// Only the exact text "true" turns a flag on; "TRUE" or "yes" leave it false.
			isNeedBackKey = "true".equals(properties.getProperty("isNeedBackKey", "false"));
			isDebug = "true".equals(properties.getProperty("isDebug", "false"));
			// A value such as "2" gives 2; a value that is not a number jumps to the catch and
			// sdkType stays 1.
			sdkType = Integer.parseInt(properties.getProperty("sdkType", "1"));
			is.close();
		} catch (Exception e) {
			// Any failure while loading or parsing is only printed; fields read before the failure
			// keep their loaded values and the rest keep their defaults.
			e.printStackTrace();
		}
	}

	public int getSdkType() {
		return sdkType;
	}
	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCpID() {
		return cpID;
	}
	public void setCpID(String cpID) {
		this.cpID = cpID;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getServerID() {
		return serverID;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public String getNotify_url() {
		return notify_url;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public String getLogin_url() {
		return login_url;
	}
	public void setLogin_url(String login_url) {
		this.login_url = login_url;
	}
	public String getSpare_parameter1() {
		return spare_parameter1;
	}
	public void setSpare_parameter1(String spare_parameter1) {
		this.spare_parameter1 = spare_parameter1;
	}
	public String getSpare_parameter2() {
		return spare_parameter2;
	}
	public void setSpare_parameter2(String spare_parameter2) {
		this.spare_parameter2 = spare_parameter2;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean isNeedBackKey() {
		return isNeedBackKey;
	}

	public void setNeedBackKey(boolean isNeedBackKey) {
		this.isNeedBackKey = isNeedBackKey;
	}
}

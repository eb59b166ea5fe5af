package com.ucweb.db.xlib;

import android.app.Activity;

import com.ucweb.db.xlib.bean.MessageSender;
import com.ucweb.db.xlib.bean.PlatformInfo;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.impl.DBSDKImpl;
import com.ucweb.db.xlib.tools.DBLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding launcher state: platform and setting info, the sender toward the
 * game, the tracked activities and version data.
 */
public class AppManager {
	private static AppManager app = null;
	private MessageSender messageSender;
	private boolean isPrintLog = true;
	private List<Activity> activityList = new LinkedList<Activity>();
	private Activity curActivity =null;
	private SettingInfo settingInfo = null;
	private PlatformInfo platformInfo = null;
	private String loginMsg = "";
	/**
	 * Holds Constants.SDK_NO_INIT (0, the default) or SDK_INIT_SUCCESS (1).
	 */
	private int SDKInitState = 0;
	private boolean isMultiTouch = true;
	private String soLibVersion = "0.0.0";
	private String xLibVersion = "3.5.0";
	private String gameMark = "&game_mark=mori";
	private Class<?> gameActivityClass = null;
	private Class<?> initActivityClass = null;
	private DBSDKImpl mPlugin = null;
	private String packageResourcePath = null;
	private String baseVersionJsonStr=null;
	private String exVersionJsonStr=null;
    
    
	/**
	 * Created lazily without locking, so the first call is expected from a single thread.
	 */
	public static AppManager getAppManager(){
		if(app==null){
			app = new AppManager();
		}
		return app;
	}
	/**
	 * @return the isPrintLog
	 */
	public boolean isPrintLog() {
		return isPrintLog;
	}
	/**
	 * @param isPrintLog the isPrintLog to set
	 */
	public void setPrintLog(boolean isPrintLog) {
		this.isPrintLog = isPrintLog;
	}
	/**
	 * @return the settingInfo
	 */
	public SettingInfo getSettingInfo() {
		// Never returns null: it is created on first access, and again after setSettingInfo(null).
		if(settingInfo == null) settingInfo = new SettingInfo();
		return settingInfo;
	}
	/**
	 * @return the platformInfo
	 */
	public PlatformInfo getPlatformInfo() {
		// Stays null until setPlatformInfo is called.
		return platformInfo;
	}
	/**
	 * @param platformInfo the platformInfo to set
	 */
	public void setPlatformInfo(PlatformInfo platformInfo) {
		this.platformInfo = platformInfo;
	}
	/**
	 * @param settingInfo the settingInfo to set
	 */
	public void setSettingInfo(SettingInfo settingInfo) {
		this.settingInfo = settingInfo;
	}
	/**
	 * @return the curActivity
	 */
	public Activity getCurActivity() {
		return curActivity;
	}
	/**
	 * @param curActivity the curActivity to set
	 */
	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
	}
	/**
	 * @return the loginMsg
	 */
	public String getLoginMsg() {
		return loginMsg;
	}
	/**
	 * @param loginMsg the loginMsg to set
	 */
	public void setLoginMsg(String loginMsg) {
		// Null or "" stores "". Otherwise the text must be a JSON object, and "os":"2" is added or
		// overwritten: {"uid":"7"} becomes an object with both keys. Invalid JSON also stores "".
		if(loginMsg==null){
			this.loginMsg = "";
			return;
		}
		if("".equals(loginMsg)){
			this.loginMsg = "";
			return;
		}
		try {
			JSONObject obj = new JSONObject(loginMsg);
			obj.put(Constants.OS, Constants.OS_FLAG);
			this.loginMsg = obj.toString();
		} catch (JSONException e) {
			this.loginMsg = "";
			e.printStackTrace();
		}
	}
	/**
	 * Finishes every tracked activity that is not already finishing, then kills this process, so
	 * no code after the call runs.
	 */
	public void exitApp(){
		System.out.println("----------------------------------------------------------");
		for (Activity activity : activityList) {
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
		int pid = android.os.Process.myPid(); 
	    if (pid != 0) { 
	    	android.os.Process.killProcess(pid); 
	    }
	}
	/**
	 * @return the sDKInitState
	 */
	public int getSDKInitState() {
		return SDKInitState;
	}
	/**
	 * @param sDKInitState the sDKInitState to set
	 */
	public void setSDKInitState(int sDKInitState) {
		SDKInitState = sDKInitState;
	}
	/**
	 * @return the isMultiTouch
	 */
	public boolean isMultiTouch() {
		return isMultiTouch;
	}
	/**
	 * @param isMultiTouch the isMultiTouch to set
	 */
	public void setMultiTouch(boolean isMultiTouch) {
		this.isMultiTouch = isMultiTouch;
	}
	/**
	 * @return the soLibVersion
	 */
	public String getSoLibVersion() {
		return soLibVersion;
	}
	/**
	 * @param soLibVersion the soLibVersion to set
	 */
	public void setSoLibVersion(String soLibVersion) {
		this.soLibVersion = soLibVersion;
	}
	/**
	 * @return the gameMark
	 */
	public String getCSGameMark() {
		return gameMark;
	}
	/**
	 * @param mark the game mark to set
	 */
	public void setCSGameMark(String mark) {
		// Stores a ready-made query fragment. Default "&game_mark=mori"; "jzyt" gives
		// "&game_mark=jzyt".
		this.gameMark = "&game_mark="+mark;
	}
	/**
	 * @return the gameActivityClass
	 */
	public Class<?> getGameActivityClass() {
		return gameActivityClass;
	}
	/**
	 * @param gameActivityClass the gameActivityClass to set
	 */
	public void setGameActivityClass(Class<?> gameActivityClass) {
		this.gameActivityClass = gameActivityClass;
	}
	/**
	 * @return the xLibVersion
	 */
	public String getXLibVersion() {
		return xLibVersion;
	}
	/**
	 * @param xLibVersion the xLibVersion to set
	 */
	public void setXLibVersion(String xLibVersion) {
		this.xLibVersion = xLibVersion;
	}
	/**
	 * @return the initActivityClass
	 */
	public Class<?> getInitActivityClass() {
		return initActivityClass;
	}
	/**
	 * @param initActivityClass the initActivityClass to set
	 */
	public void setInitActivityClass(Class<?> initActivityClass) {
		this.initActivityClass = initActivityClass;
	}
	/**
	 * @return the mPlugin
	 */
	public DBSDKImpl getSDKPlugin() {
		return mPlugin;
	}
	/**
	 * @param mPlugin the mPlugin to set
	 */
	public void setSDKPlugin(DBSDKImpl mPlugin) {
		this.mPlugin = mPlugin;
	}
	
	/**
	 * Logs and returns instead of throwing when no plugin has been set.
	 */
	public void initPlugin(){
		if(this.mPlugin!=null){
			mPlugin.initPlugin();
		}else{
			DBLog.e("this.mPlugin = null"); 
		}
	}
	/**
	 * @return the messageSender
	 */
	public MessageSender getMessageSender() {
		return messageSender;
	}
	/**
	 * @param messageSender the messageSender to set
	 */
	public void setMessageSender(MessageSender messageSender) {
		this.messageSender = messageSender;
	}
	
	/**
	 * Silently drops the message while no sender is set.
	 */
	public void sendMsg2Game(String objectName, String methodName, String param){
		if(messageSender!=null) messageSender.send(objectName, methodName, param);
	}
	public String getPackageResourcePath() {
		return packageResourcePath;
	}
	public void setPackageResourcePath(String packageResourcePath) {
		this.packageResourcePath = packageResourcePath;
	}
	public String getBaseVersionJsonStr() {
		return baseVersionJsonStr;
	}
	public void setBaseVersionJsonStr(String baseVersionJsonStr) {
		this.baseVersionJsonStr = baseVersionJsonStr;
	}
	public String getExVersionJsonStr() {
		return exVersionJsonStr;
	}
	public void setExVersionJsonStr(String exVersionJsonStr) {
		this.exVersionJsonStr = exVersionJsonStr;
	}
	

	
}

/*
 * Holds fixed names and settable paths, file names and URLs for the game: storage directories
 * under external storage Android/data/<package>, resource list and package names, log settings,
 * native library names and control console URLs. initSetting derives gameDir, gameResDir and
 * gameLibDir from the current activity's package name. The constructor and the directory-name
 * setters run it, so AppManager must have a current activity at those points. The log file, upload
 * URL and log URL getters rebuild their values on each call, while the two so library directories
 * are computed once and cached.
 */
package com.ucweb.db.xlib.bean;

import android.os.Build;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.tools.FileTools;

import java.io.File;

/**
 * 游戏基本信息和游戏存放目录设置
 */
public class SettingInfo {
	public final static String TAG = "SettingInfo";
	public final static String DBSTUDIO = "dbstudio";
	public final static String SDANDROID = "Android";
	public final static String APK_UPDATE_ACTION = "APK_UPDATE";//apk更新检测的动作
	public final static String UPDATE_APP_ACTION = "AppUpdateCheck";//资源包更新检测的动作
	// 资源保存目录
	public static String GAME_DOC_NAME = "DBX2";
	public final static String GAME_LIB_NAME = "Lib";
	public final static String SERVER_NAME = "/RxhzwControl/servlet/";
	public final static String GAME_SETCFG_NAME = "set.cfg";//设置文件
	
	//控制台json
	public final static String JSON_CONTROL_IP = "control_ip";	
	public final static String APK_SAVE_NAME = "dbUpdate.apk";
	
	/**
	 * A file with this name tells the Android media scanner to skip the folder.
	 */
	public final static String NOMEDIA_FILE_NAME = ".nomedia";//标明非影音文件DIR
	
	public final static String RES_VERSION_JSON_NAME = "version.json";
	public final static String RES_VERSION_2_JSON_NAME = "version2.json";
	public final static String RES_ZIP_NAME = "Resources.zip";
	public final static String RES_VERSION_JSON_MEMBER = "version";
	public final static String RES_VERSION_JSON_MEMBER_SIZE = "size";
	public final static String RES_VERSION_ADLER32 = "adler32";
	
	/**
	 * 控制器
	 */
	private String controler = "";
	
	/**
	 * 联网文件名
	 */
	private String fileListName = "list.json";
	
	private String fileListNameMember = "list";
	
	private String loginActionField = "_LoginAction_";
	
	/**
	 * 游戏资源目录
	 */
	private String gameResDir = "";
	/**
	 * Lib库目录
	 */
	private String gameLibDir = "";
	
	/**
	 * 安装包下载路径
	 */
	private String apkSavePath = "";
	/**
	 * 游戏根目录
	 */
	private String gameDir = "";
	
	/**
	 * 游戏资源包的文件夹名 默认为Resource
	 */
	private String gameResDirName = "Resource";
	/**
	 * SO 文件名
	 */
	private String soFileName = "libzxy.so";
	/**
	 * so库名称
	 */
	private String soLibName = "zxy";
	
	/**
	 * 去除空白的机型名
	 */
	private String MODEL = Build.MODEL.replaceAll("\\s*", "");
	

	private String logFileName = "log";

	private String logDirName = "log";
	
	private String logZipName = "x1_android_crash.zip";
	
	//控制台的主URL
	private String controlHostUrl = "http://control-host.example/MRControl";

	//控制台的登陆记录接口
	private String controlLoginLogAPI = "servlet/LoginLog3";
	
	//log 上传文件接口
	private String upLoadFileUrl = "http://log-upload.example/ZxyControl/LogUpload";  

	private String resPackName = "x.data";

	private String resPackingName = "x.data.ping";

	private String dbId = "device_mark";

	private String platformInfoSetting = "dbgame"
			+ File.separatorChar + "platformInfoSetting";
	
	private String soDirName = "libs";
	
	private String soDirPathAtSDcard = null;
	
	private String soDirPathAtData = null;
	
	private String notifyTitle = "正在下载";
	
	/**
	 * A template for String.format with ten positional placeholders, %1$s to %10$s; it is a
	 * relative path that getLog2CSUrl appends to the control host URL.
	 */
	private String  log2CSUrl = "log/DownloadUpdate?type=%1$s&mobile=%2$s&platform=%3$s&old_ver=%4$s&new_ver=%5$s&os=%6$s&os_ver=%7$s&net=%8$s&device_mark=%9$s&res_type=%10$s";//发送动作操作日志
	
	/**
	 * Defaults to true.
	 */
	private boolean isNeedResCheck = true;//是否检测游戏资源包

	public SettingInfo(){
		initSetting();
	}
	
	private void initSetting(){
		// Reads the package name from the current activity held by AppManager, so one must be set
		// before construction.
		String packageName = AppManager.getAppManager().getCurActivity().getPackageName();
		// External storage /sdcard and package com.a.b give gameDir
		// "/sdcard/Android/data/com.a.b/", gameResDir ".../Resource/" and gameLibDir ".../Lib/";
		// each ends with a separator.
		String dir = FileTools.getExternalStorageDirectory()  + File.separatorChar
				+ SDANDROID + File.separatorChar + "data"
				+ File.separatorChar + packageName;
		
		gameDir = dir + File.separatorChar;
		gameResDir = gameDir + gameResDirName + File.separatorChar;
		gameLibDir = gameDir + GAME_LIB_NAME + File.separatorChar;
	}
	
	public String getGameResDir() {
		return this.gameResDir;
	}
	
	public String getGameDir() {
		return gameDir;
	}

	public String getGameLibDir() {
		return gameLibDir;
	}

	public String getControler() {
		return controler;
	}

	public void setControler(String controler) {
		this.controler = controler;
	}

	public String getMODEL() {
		return MODEL;
	}

	public String getApkSavePath() {
		return apkSavePath;
	}

	@Deprecated
	public void setGameDocName(String gameDocName){
		GAME_DOC_NAME = gameDocName;
		// Rerunning initSetting leaves the directories unchanged, because they do not include
		// GAME_DOC_NAME.
		initSetting();
	}
	
	public String getGameResDirName(){
		return gameResDirName;
	}
	
	public void setGameResDirName(String resName) {
		this.gameResDirName = resName;
		// Rebuilds gameResDir with the new name; soDirPathAtSDcard keeps its old value if it was
		// already cached.
		initSetting();
	}

	public String getSoFileName() {
		return soFileName;
	}

	public void setSoFileName(String soFileName) {
		this.soFileName = soFileName;
	}
	
	public String getSoLibName() {
		return soLibName;
	}

	public void setSoLibName(String soLibName) {
		this.soLibName = soLibName;
	}

	public String getFileListName() {
		return fileListName;
	}

	public void setFileListName(String fileListName) {
		this.fileListName = fileListName;
	}

	public String getFileListNameMember() {
		return fileListNameMember;
	}

	public void setFileListNameMember(String fileListMember) {
		this.fileListNameMember = fileListMember;
	}

	public String getLoginActionField() {
		return loginActionField;
	}

	public void setLoginActionField(String loginActionField) {
		this.loginActionField = loginActionField;
	}

	public String getLogFileName() {
		// gameDir already ends with a separator, so the defaults give ".../log/log".
		return gameDir + getLogDirName() + File.separator + this.logFileName ;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}
	
	public String getUpLoadFileUrl() {
		// A value containing "://" is used as is; any other value is joined directly to
		// controlHostUrl with no separator added. In both cases "?" and the game mark from
		// AppManager follow.
		return (this.upLoadFileUrl.contains("://") ? "" : getControlHostUrl()) + this.upLoadFileUrl + "?"+ AppManager.getAppManager().getCSGameMark();
	}

	public void setUpLoadFileUrl(String upLoadFileUrl) {
		this.upLoadFileUrl = upLoadFileUrl;
	}

	public String getLogZipName() {
		return logZipName;
	}

	public void setLogZipName(String logZipName) {
		this.logZipName = logZipName;
	}

	public String getLogDirName() {
		return logDirName;
	}

	public void setLogDirName(String logDirName) {
		this.logDirName = logDirName;
	}

	public String getControlHostUrl() {
		return controlHostUrl;
	}

	public void setControlHostUrl(String controlHostUrl) {
		this.controlHostUrl = controlHostUrl;
	}

	public String getControlLoginLogAPI() {
		return controlLoginLogAPI;
	}

	public void setControlLoginLogAPI(String controlLoginLogAPI) {
		this.controlLoginLogAPI = controlLoginLogAPI;
	}

	public String getResPackName() {
		return resPackName;
	}

	public void setResPackName(String resPackName) {
		this.resPackName = resPackName;
	}

	public String getPlatformInfoSetting() {
		return platformInfoSetting;
	}

	public void setPlatformInfoSetting(String platformInfoSetting) {
		this.platformInfoSetting = platformInfoSetting;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getResPackingName() {
		return resPackingName;
	}

	public void setResPackingName(String resPackingName) {
		this.resPackingName = resPackingName;
	}

	public String getSoDirName() {
		return soDirName;
	}

	public void setSoDirName(String soDirName) {
		this.soDirName = soDirName;
	}

	public String getSoDirPathAtSDcard() {
		if(soDirPathAtSDcard == null){
			// Built on the first call from gameResDir and the literal "libs", not from soDirName,
			// then cached.
			soDirPathAtSDcard = getGameResDir() + "libs";
		}
		return soDirPathAtSDcard;
	}

	public String getSoDirPathAtData() {
		if(soDirPathAtData == null){
			// Points to a "libs" folder next to the activity's files directory inside the app data
			// directory; computed on the first call and cached.
			soDirPathAtData = AppManager.getAppManager().getCurActivity().getFilesDir()
					.getAbsolutePath()
					+ File.separatorChar
					+ ".."
					+ File.separatorChar
					+ "libs";			
		}
		return soDirPathAtData;
	}
	
	public String getNotifyTitle() {
		return notifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public boolean isNeedResCheck() {
		return isNeedResCheck;
	}

	public void setIsNeedResCheck(boolean isNeedResCheck) {
		this.isNeedResCheck = isNeedResCheck;
	}

	public String getLog2CSUrl() {
		// Plain concatenation with no separator added; callers fill the placeholders in the
		// result.
		return getControlHostUrl() + log2CSUrl;
	}

	public void setLog2CSUrl(String log2CSUrl) {
		this.log2CSUrl = log2CSUrl;
	}
	
}

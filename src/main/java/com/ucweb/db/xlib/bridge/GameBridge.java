/*
 * Static entry points, most of them invoked from the native game code, that let that code reach
 * the Android side. Each method reads shared state from the AppManager singleton, mainly the
 * current activity, the SDK plugin, and the setting and platform info. SDK actions are forwarded
 * to the DBSDKImpl plugin by posting a Runnable to the current activity's UI thread, so those
 * calls return before the action runs. Other methods read device or app information, move or
 * checksum files, and load libraries. Most calls need AppManager to already hold a current
 * activity.
 */
package com.ucweb.db.xlib.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.PayInfo;
import com.ucweb.db.xlib.bean.UpdateParameterInfo;
import com.ucweb.db.xlib.impl.DBSDKImpl;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.ErrorReportActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBridge {
	public static final String TAG = "GameBridge";
	
	public GameBridge() {
		
	}
	
	/**
	 * Implemented in native code; the Java side only declares the signature.
	 */
	public static native void dbInitSDKFinished();
	
	/**
	 * Returns the current activity only when AppManager's current context is an Activity,
	 * otherwise null. The UI-thread forwarders below call runOnUiThread on the result directly, so
	 * they need a current activity to be registered first.
	 */
	public static Activity shareGameActivity() {
		Activity act = null;
		
		Context current = AppManager.getAppManager().getCurActivity();
		if (current instanceof Activity) {
			act = (Activity) current;
		}
		
		return act;
	}
	
	/**
	 * Returns the plugin only when AppManager holds a DBSDKImpl instance, otherwise null.
	 * doAction2SDKJNI and doBackBtnAction test for null before use; the Runnables posted by the
	 * forwarders call it without a test.
	 */
	public static DBSDKImpl shareDBSDKPlugin() {
		DBSDKImpl sdkImp = null;
		
		Object plugin = AppManager.getAppManager().getSDKPlugin();
		if (plugin != null && (plugin instanceof DBSDKImpl)) {
			sdkImp = (DBSDKImpl) plugin;
		}
		
		return sdkImp;
	}
	
	/**
	 * Absolute path of the application context's internal files directory, reached through the
	 * current activity.
	 */
	public static String getAppDataPath() {
		String dataPath = AppManager.getAppManager().getCurActivity().getApplicationContext().getFilesDir().getAbsolutePath();
		
		return dataPath;
	}
	
	/**
	 * Writes only the copy in the game doc directory, the location 3 copy that getDBMachineId()
	 * reads. The file name is whatever getDbId returns from the settings.
	 */
	public static void updateDBMachineId(String dbId) {
		String fileName = AppManager.getAppManager().getSettingInfo().getDbId();
		
		String savePath = GameBridge.getGameDocPathJNI() + File.separatorChar + fileName;
		
		FileTools.writeString2File(dbId, new File(savePath));
	}
	
	public static String getDBMachineId() {
		// With no argument, reads from location 3, the game doc directory.
		return getDBMachineId(3);
	}
	
	/*
		location:
		1 external storage
		2 app data dir
		3 game doc dir
	*/
	public static String getDBMachineId(int location) {
		// Stays empty when location is not 1, 2 or 3. A missing or empty file gives the literal
		// "null" instead, so a caller can tell the two cases apart.
		String machineid = "";
		
		String fileName = AppManager.getAppManager().getSettingInfo().getDbId();
		
		final String inAppDataPath = GameBridge.getAppDataPath() + File.separatorChar + fileName;
		final String extFilePath = FileTools.getExternalStorageDirectory() + File.separatorChar + "Android" + File.separatorChar + fileName;
		final String gameDocPath = GameBridge.getGameDocPathJNI() + File.separatorChar + fileName;
		
		// All three files are read on every call, whatever the location. Only the one selected
		// below is used.
		final String idFromInApp = FileTools.readStringFromFile(new File(inAppDataPath));
		final String idFromExt = FileTools.readStringFromFile(new File(extFilePath));
		final String idFromGameDoc = FileTools.readStringFromFile(new File(gameDocPath));
		
		switch (location) {
		case 1:
			String dbid1 = idFromExt;
			// A missing or empty file becomes the four-letter string "null", not a Java null.
			if (dbid1 == null || "".equals(dbid1)) {
				dbid1 = "null";
			}
			
			machineid = dbid1;
			break;
			
		case 2:
			String dbid2 = idFromInApp;
			if (dbid2 == null || "".equals(dbid2)) {
				dbid2 = "null";
			}
			
			machineid = dbid2;
			break;
			
		case 3:
			String dbid3 = idFromGameDoc;
			if (dbid3 == null || "".equals(dbid3)) {
				dbid3 = "null";
			}
			
			machineid = dbid3;
			break;
			
		}
		
		return machineid;
	}
	
	public static void dbGotoExitSDKJNI() {
		// The exit call is posted to the current activity's UI thread, so this method returns
		// before the plugin runs exitSDK.
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameBridge.shareDBSDKPlugin().exitSDK();
			}
		});
	}
	
	/**
	 * Passes AppManager's stored init state straight through; this method does no conversion.
	 */
	public static int dbGetInitSDKState() {
		return AppManager.getAppManager().getSDKInitState();
	}
	
	public static void dbGotoInitSDKJNI() {
		Log.v(TAG, "dbGotoInitSDKJNI");
		// Posted to the UI thread like the other forwarders. initSDK therefore runs later, not
		// within this call.
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameBridge.shareDBSDKPlugin().initSDK();
			}
		});
	}
	
	public static void dbGotoHomeJNI() {
		Log.v(TAG, "dbGotoHomeJNI");
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameBridge.shareDBSDKPlugin().gotoHome();
			}
		});
	}
	
	public static void dbRebootJNI() {
		Log.v(TAG, "dbRebootJNI");
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Builds the launcher intent for this app's own package. CLEAR_TOP is added, the
				// activity is started, and only then is exitApp called, so the relaunch is
				// requested before the app shuts down.
				Intent def_intent = GameBridge.shareGameActivity().getBaseContext().getPackageManager()
			            .getLaunchIntentForPackage(GameBridge.shareGameActivity().getBaseContext().getPackageName());
				def_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GameBridge.shareGameActivity().startActivity(def_intent);
				AppManager.getAppManager().exitApp();
			}
		});
	}
	
	public static void dbGotoLoginJNI() {
		Log.v(TAG, "dbGotoLoginJNI");
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameBridge.shareDBSDKPlugin().gotoLogin();
			}
		});
	}
	
	public static void dbGotoPayJNI(String gamePayInfoStr) {
		Log.v(TAG, "dbGotoPayJNI");
		// The pay string is turned into a PayInfo on the calling thread before anything is posted.
		// The final local lets the Runnable use that PayInfo later on the UI thread.
		final PayInfo payInfo = new PayInfo(gamePayInfoStr);
		
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameBridge.shareDBSDKPlugin().gotoPay(payInfo);
			}
		});
	}
	
	public static void dbInstallAPKJNI(String apkFile) {
		Log.v(TAG, "dbInstallAPKJNI");
		final String apkF = apkFile;
		
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent_install = new Intent(Intent.ACTION_VIEW);  
				intent_install.setDataAndType(Uri.fromFile(new File(apkF)),
						"application/vnd.android.package-archive");
				GameBridge.shareGameActivity().startActivity(intent_install);  
			}
		});
	}
	
	public static String getLoginMsgJNI() {
		return AppManager.getAppManager().getLoginMsg();
	}
	
	public static void setLoginMsgJNI(String msg) {
		AppManager.getAppManager().setLoginMsg(msg);
	}
	
	/**
	 * game c code interface
	 */
	public static String getPhoneModelJNI() {
		return AppManager.getAppManager().getSettingInfo().getMODEL();
	}
	
	/**
	 * game c code interface
	 */
	public static String getAppVersionJNI() {
		return AppManager.getAppManager().getPlatformInfo().getVersion();
	}
	
	/**
	 * game c code interface
	 */
	public static int getNetTypeJNI() {
		// Starts at 1, and that value is returned if getting the activity or the connection type
		// throws.
		int ntType = 1;
		try {
			Activity act = AppManager.getAppManager().getCurActivity();
			ntType = NetTools.getNetConnectionType(act);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ntType;
	}
	
	/**
	 * game c code interface
	 */
	public static int getSDKTypeJNI() {
		return AppManager.getAppManager().getPlatformInfo().getSdkType();
	}
	
	/**
	 * game c code interface
	 */
	public static float getAvailMemoryJNI() {
		// Always returns 0; the method reads no memory figures.
		float memSize = 0;
		
		return memSize;
	}
	
	/**
	 * game c code interface
	 */
	public static int getStorageFreeSizeJNI() {
		// Returns FileTools' figure unchanged, in whatever unit FileTools uses.
		int size = FileTools.getAvailableSize();
		return size;
	}
	
	/**
	 * game c code interface
	 */
	public static String getSDKNameJNI() {
		return AppManager.getAppManager().getPlatformInfo().getName();
	}
	
	/**
	 * game c code interface
	 */
	public static String getLocalMacAddressJNI() {
		// Always returns an empty string.
		return "";
	}
	
	/**
	 * game c code interface
	 */
	public static String getSDPathJNI() {
		return FileTools.getExternalStorageDirectory();
	}
	
	/**
	 * game c code interface
	 */
	public static String getGameDocPathJNI() {
		return AppManager.getAppManager().getSettingInfo().getGameDir();
	}
	
	/**
	 * game c code interface
	 */
	public static String getGameResPathJNI() {
		return AppManager.getAppManager().getSettingInfo().getGameResDir();
	}
	
	/**
	 * game c code interface
	 */
	public static String getGameLibPathJNI() {
		return AppManager.getAppManager().getSettingInfo().getGameLibDir();
	}
	
	/**
	 * game c code interface
	 */
	public static void doNativeCrash4JNI() {
		Log.e(TAG, "doNativeCrash4JNI");
		// Starts the crash report screen. The extras pass a fixed report text, the upload URL from
		// the settings and the game doc directory.
		Intent intent = new Intent(AppManager.getAppManager().getCurActivity(), ErrorReportActivity.class);
		intent.putExtra("REPORT_CONTENT", "doNativeCrash4JNI");
		intent.putExtra("UPLOAD_LOG_FILE_URL", AppManager.getAppManager().getSettingInfo().getUpLoadFileUrl());
		intent.putExtra("GAME_DOC_NAME", AppManager.getAppManager().getSettingInfo().getGameDir());

		AppManager.getAppManager().getCurActivity().startActivity(intent);
	}
	
	/**
	 * game c code interface
	 */
	public static void doAction2SDKJNI(String actionJsonStr) {
		// Expects JSON such as {"action":"web","parameter":"<url>"}. A "web" action opens the
		// parameter as a URI with ACTION_VIEW; any other action goes to the plugin's
		// doActionFromGame, only if a plugin exists. A missing key or bad JSON throws
		// JSONException, which is printed, and nothing else happens.
		JSONObject actionJsonObj;
		
		try {
			actionJsonObj = new JSONObject(actionJsonStr);
			String action = actionJsonObj.getString("action");
			String parameter = actionJsonObj.getString("parameter");
			
			if (action.equals("web")) {
				Uri uri = Uri.parse(parameter);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				AppManager.getAppManager().getCurActivity().startActivity(it);
			}
			else {
				if (GameBridge.shareDBSDKPlugin() != null) {
					GameBridge.shareDBSDKPlugin().doActionFromGame(action, parameter);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * game c code interface
	 */
	public static String getOSVersion() {
		String osVersion = "unknow";
		
		try {
			// The API level as a decimal string, e.g. 21 becomes "21". "unknow" is kept only if
			// this throws.
			osVersion = Build.VERSION.SDK_INT + "";
		} catch (Exception e) {
			e.printStackTrace();
			
			DBLog.e("getOSVersion Error");
		}
		
		return osVersion;
	}
	
	public static String getCPUAPI() {
		String cpuapi = "unknow";
		
		try {
			// Build.CPU_ABI holds the primary ABI name. "unknow" is the result only if reading it
			// throws.
			cpuapi = Build.CPU_ABI;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return cpuapi;
	}
	
	public static void vibrate(int milliseconds) {
		// Looks up the vibrator service through the current activity and vibrates for the given
		// milliseconds.
		Vibrator vibrator = (Vibrator)AppManager.getAppManager().getCurActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
	}
	
	public static String getSystemTTFs() {
		String ttfext = "";
		
		try {
			// Builds the path "/system/fonts" and lists its entries. Each full path gets a
			// trailing "|", e.g. entries a.ttf and b.ttf give
			// "/system/fonts/a.ttf|/system/fonts/b.ttf|". The result is empty when the directory
			// can't be listed.
			String pathStr = File.separatorChar + "system" + File.separatorChar + "fonts";
			File fontDir = new File(pathStr);
			String[] ttflist = fontDir.list();
			
			if (ttflist != null) {
				for (int i = 0; i < ttflist.length; i ++) {
					String ext = pathStr + File.separatorChar + ttflist[i] + "|";
					
					ttfext += ext;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ttfext;
	}
	
	public static void loadSOLib(String soPath) {
		// System.load takes an absolute path to the library file; a relative name such as the one
		// passed to loadLibrary is not accepted.
		System.load(soPath);
	}
	
	public static String getPhoneMAC() {
		String mac = "";
		
		return mac;
	}
	
	public static String getPhoneIMEI() {
		String imei = "";
		
		return imei;
	}
	
	public static String getPhoneIMSI() {
		// IMSI (International Mobile Subscriber Identification Number)
		String imsi = "";
		
		// Returns "" when there is no current activity or the lookup throws. Otherwise it returns
		// what getSubscriberId gives.
		Activity act = AppManager.getAppManager().getCurActivity();
		if (act != null) {
			try {
				TelephonyManager telManager = (TelephonyManager)act.getSystemService("phone");
				if (telManager != null) {
					imsi = telManager.getSubscriberId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return imsi;
	}
	
	public static int installPatch(String patchParm) {
		// Stays -1 when the JSON can't be parsed or lacks any of the three keys. Otherwise it is
		// whatever the native dbInstallPatch returns.
		int res = -1;
		try {
			JSONObject jsonPatchObj = new JSONObject(patchParm);
			String oldFilePath = jsonPatchObj.getString("oldFilePath");
			String newFilePath = jsonPatchObj.getString("newFilePath");
			String patchFilePath = jsonPatchObj.getString("patchFilePath");
			
			res = GameBridge.dbInstallPatch(oldFilePath, newFilePath, patchFilePath);
		} catch (Exception e) {
			DBLog.e("intall patch error");
			e.printStackTrace();
		}
		
		return res;
	}
	
	public static void installU3DAssets(String newPath, String oldPath) {
		// Any file already at newPath is deleted first, and then the file at oldPath is renamed to
		// take its place, so oldPath no longer exists afterward. The results of delete and
		// renameTo are not passed back to the caller.
		File newAsset = new File(newPath);
		if (newAsset.exists()) {
			newAsset.delete();
		}
		
		File oldAsset = new File(oldPath);
		oldAsset.renameTo(newAsset);
	}
	
	public static String getZipAdler32(String file) {
		String adler32String = "";
		
		try {
			File targetFile = new File(file);
			if (targetFile.exists()) {
				// Reads the whole file in 100 KB chunks through a CheckedInputStream. That way the
				// Adler-32 covers every byte. The method returns "" if the file doesn't exist or
				// reading fails.
				FileInputStream is = new FileInputStream(file);
				CheckedInputStream checkStream = new CheckedInputStream(is, new Adler32());
				
				byte[] readBuffer = new byte[1024 * 100];
				int len = 0;
				try {
					// read through the whole file so the checksum covers it
					while ((len = checkStream.read(readBuffer)) >= 0) {
					    
					}

					// The checksum is appended as an unsigned decimal, e.g. a value of 12345 gives
					// "12345".
					adler32String += "" + checkStream.getChecksum().getValue();
				} finally {
					checkStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return adler32String;
	}
	
	public static boolean isNeedBackBtnAction() {
		// Reports the platform's back-key setting; doBackBtnAction does not check it.
		return AppManager.getAppManager().getPlatformInfo().isNeedBackKey();
	}
	
	public static void doBackBtnAction() {
		if (GameBridge.shareDBSDKPlugin() != null) {
			GameBridge.shareDBSDKPlugin().backMenuBtnAction();
		}
	}
	
	public static String getRunningTasks() {
		// On success the result is a JSON array of process names such as ["p1","p2"]. "{}" is
		// returned only if something throws, for example when there is no activity or the process
		// list is null.
		String tasks = "{}";
		
		try {
			
			Activity act = AppManager.getAppManager().getCurActivity();
			ActivityManager am = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
			JSONArray list = new JSONArray();
			for (int i = 0; i < taskList.size(); i ++ ) {
				list.put(taskList.get(i).processName);
			}
			
			tasks = list.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tasks;
	}
	
	public static void startInitActivity(boolean flagFinish) {
		Class<?> clz = AppManager.getAppManager().getInitActivityClass();
		
		if (clz != null) {
			Intent intent = new Intent();
			Activity act = AppManager.getAppManager().getCurActivity();
			intent.setClass(AppManager.getAppManager().getCurActivity(), clz);
			act.startActivity(intent);
			if (flagFinish) {
				act.finish();
			}
		}
	}
	
	public static void logout() {
		Log.v(TAG, "logout");
		GameBridge.shareGameActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameBridge.shareDBSDKPlugin().logout();
			}
		});
	}

    /**
     * Goes through the running processes and skips any whose name contains "com.android.system",
     * as well as this app's own pid. For every other process, it asks the system to kill
     * background processes for each package the process hosts, then logs those package names.
     */
    public static void killAllRunningApp(){
		Activity act = AppManager.getAppManager().getCurActivity();
        if(act != null) {

            ActivityManager activityManager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            for (int i = 0; i < procInfos.size(); i++) {
                String[] pkgNameList = procInfos.get(i).pkgList;
                String itemString = "";
                if(procInfos.get(i).processName.contains("com.android.system")
                        || procInfos.get(i).pid == android.os.Process.myPid()) {
                    continue;
                }
                for (String pkgName : pkgNameList) {
                    activityManager.killBackgroundProcesses(pkgName);
                    itemString += "  " + pkgName;
                }

                Log.i(TAG, itemString + "---------------------");
            }

        }

    }
	
	// battery
	public static float getBattery(){
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns its last
        // intent right away. The receiver is registered only to get that intent and is
        // unregistered afterward. The 0.5 default is always overwritten.
        float batteryLevel = 0.5f;
        //注册广播接收者
        BatteryReceiver receiver = new BatteryReceiver();//创建接受者对象
        Intent intent = AppManager.getAppManager().getCurActivity().getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));//注册
        
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);// 获得当前电量
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100); // 获得手机总电量
        // Level divided by scale, e.g. 45 / 100 gives 0.45. When the extras are missing, the
        // defaults 0 and 100 give 0.0.
        batteryLevel = (float)level / (float)scale;
        
        AppManager.getAppManager().getCurActivity().getApplicationContext().unregisterReceiver(receiver);
        
        return batteryLevel;
    }
	
	
	/**
	 * Has an empty onReceive. It exists only so getBattery has something to register and
	 * unregister.
	 */
	private static class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
	
	public static String getBrand() {
		// The regex removes every whitespace character, e.g. "Some Brand" becomes "SomeBrand".
		String brand = Build.BRAND.replaceAll("\\s*", "");
		
		if (brand == null) { brand = "unknow" ;}
		
		return brand;
	}
	
	/**
	 * Implemented in native code. installPatch reaches dbInstallPatch after pulling the three
	 * paths out of its JSON.
	 */
	public static native int dbInstallPatch(String oldFilePath, String newFilePath, String patchFilePath);
	public static native String getPackageCodePath(String targetPackageName, String packageStr);
	public static native String dbGetUserInfo();
	public static String getPackageResourcePath() {
		return AppManager.getAppManager().getPackageResourcePath();
	}
	
	public static String getUpdateCheckUrl() {
		// A new UpdateParameterInfo is created on each call, and its check URL is returned.
		UpdateParameterInfo updateParameterInfo = new UpdateParameterInfo();
		String constUrl = updateParameterInfo.getUpdateCheckUrl();
		return constUrl;
	}
	
	public static String getBaseVersionJsonStr() {
		return AppManager.getAppManager().getBaseVersionJsonStr();
	}
	
	public static String getExVersionJsonStr() {
		return AppManager.getAppManager().getExVersionJsonStr();
	}
	
	/**
	 * Implemented in native code; Java only declares these two handlers.
	 */
	public static native void dbShowSoftInputHandler();
	public static native void dbHideSoftInputHandler();
	
}

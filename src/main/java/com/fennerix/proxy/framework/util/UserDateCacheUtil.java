/*
 * Persists login, order and miscellaneous SDK state, mostly in private SharedPreferences files:
 * one for user and login data, one for order retry counts, one for wallet orders and one for
 * expansion-file descriptors. Collections are stored as a single JSON object string under one key.
 * Each mutating method therefore reads that string, turns it into a map with getMapForJson,
 * changes the map and writes the whole object back with commit. Account login also mirrors the
 * last user name, the user-to-password map and a list of game ids into a Base64-encoded JSON file
 * under the app files directory, and lookups fall back to it when the preference is absent. All
 * methods are static and keep no in-memory state between calls.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.util.base.PlatformConfig;
import com.fennerix.util.base.WDLogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据缓存工具
 */
public class UserDateCacheUtil {
	
	/**
	 * Preference file holding the order retry counters under the key AllOrderId.
	 */
	private static final String DKM_ORDERIDINFO = "DKMGlobalOrderInfo";
	/**
	 * Preference file for login state: uid, login type, token, names, flags and the AllLoginUser
	 * map.
	 */
	private static final String DKM_USERINFO = "DKMGlobalUserInfo";
	/**
	 * Preference file whose GoogleApkExp key holds a JSON object with optional "main" and "patch"
	 * entries.
	 */
	private static final String DKM_GOOGLEAPKEXPINFO = "DKMGoogleApkExpInfo";
	/**
	 * Preference file for wallet orders. It also uses the key AllOrderId, but there it holds
	 * per-order JSON text, not counts.
	 */
	private static final String DKM_WALLETORDERIDINFO = "DKMWalletOrderInfo";
	
	/**
	 * Retry ceiling for AddGoogleRecord: the call whose count reaches this value deletes the entry
	 * instead of storing it.
	 */
	public static final int OrderIdRecordMax = 10;
	
	
	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
	 * 32 characters. Empty or null input gives "" without hashing.
	 */
	public static String Md5(String str)
	{
		try{
			StringBuffer hexValue = null;
			if(TextUtils.isEmpty(str))return "";
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(str.getBytes());
			byte[] md = mdInst.digest();
			hexValue = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				// Masking maps signed bytes into 0..255, so byte -1 becomes 255 and is written
				// "ff" instead of a negative value.
				int val = ((int) md[i]) & 0xff;
				String hex = Integer.toHexString(val);
				// toHexString drops leading zeros, so byte 0x0a gives "a". The padding makes every
				// byte exactly two digits, "0a".
				if(val <= 0xf)hex = "0" + hex;
				hexValue.append(hex);
			}
			return hexValue.toString();
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
			return "";
		}
		}
	
	/**
	 * Stored as the text "YES" or "NO" in the "data" file through SharedPreferencesHelper. The
	 * getter treats anything but "YES", including its default "NO", as false.
	 */
	public static void setCheckGoogleApkExpState(Context context,boolean value) {
		SharedPreferencesHelper.getInstance().setCommonPreferences(context,Context.MODE_PRIVATE,"data","CheckGoogleApkExp",value ? "YES":"NO");
	}
	public static boolean getCheckGoogleApkExpState(Context context) {
		String s = SharedPreferencesHelper.getInstance().getCommonPreferences(context,Context.MODE_PRIVATE,"data","CheckGoogleApkExp","NO");
		return s.equals("YES");
	}
	
	/**
	 * Read-modify-write: loads the stored object, replaces the main or patch slot with a fresh
	 * object of size, version and name, then saves. The other slot is kept. Each slot holds its
	 * inner JSON as a string nested inside the outer object, not as a nested object.
	 */
	public static void setGoogleApkExp(Context context,boolean isMain, int version,long filesize,String apkexp) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_GOOGLEAPKEXPINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Map<String, String> map = null;

		String temp = sharedPreferences.getString("GoogleApkExp", null);
		
		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		if (map.containsKey(isMain ? "main" : "patch")) {
			map.remove(isMain ? "main" : "patch");
		}
		
		JSONObject json2 = new JSONObject();
		try {
			json2.put("FileSize", filesize);
			json2.put("FileVersion",version);
			json2.put("ApkExpName",apkexp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Example: isMain true, version 3, filesize 1024, apkexp "a.obb" stores roughly
		// {"main":"{\"FileSize\":1024,\"FileVersion\":3,\"ApkExpName\":\"a.obb\"}"}, leaving any
		// "patch" slot unchanged.
		map.put(isMain ? "main" : "patch", json2.toString());
		editor.putString("GoogleApkExp", new JSONObject(map).toString());
		editor.commit();
		WDLogUtil.d("GoogleApkExp:"+isMain+":"+version+":"+filesize+":"+apkexp);
	}
	
	/**
	 * Returns the inner JSON text that setGoogleApkExp wrote for the chosen slot, or "" when
	 * nothing is stored. Callers must parse it themselves.
	 */
	public static String getGoogleApkExp(Context context,boolean isMain) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_GOOGLEAPKEXPINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Map<String, String> map = null;

		String temp = sharedPreferences.getString("GoogleApkExp", null);
		
		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		if (map.containsKey(isMain ? "main" : "patch")) {
			return map.get(isMain ? "main" : "patch");
		}
		return "";
	}
	
	/**
	 * 清除历史记录
	 * @param context
	 */
	public static void ClearGoogleOrderIdRecord(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_ORDERIDINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Writing "" is enough to clear the store, because every reader treats an empty string
		// like a missing value and starts from an empty map.
		editor.putString("AllOrderId","");
		editor.commit();
	}
	/**
	 * 记录订单的重试次数，达到上限后移除该记录
	 * @param context
	 * @param record
	 */
	public static int AddGoogleRecord(Context context, String record) {
		// Increments a per-record counter and returns the new count. Trace: absent gives 1,
		// stored; stored "3" gives 4, stored; stored "9" gives 10, which reaches OrderIdRecordMax,
		// so the entry is removed and 10 is returned. A later call for the same record starts
		// again at 1.
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_ORDERIDINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Map<String, String> map = null;

		String temp = sharedPreferences.getString("AllOrderId", null);
		
		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		int upropRecord = 1;
		if (map.containsKey(record)) {
			// Counts are kept as decimal strings because getMapForJson returns string values. A
			// non-numeric stored value makes parseInt throw NumberFormatException.
			upropRecord += Integer.parseInt(map.get(record));
		}
		if (upropRecord >= OrderIdRecordMax) {
			map.remove(record);
		} else {
			map.put(record, "" + upropRecord);
		}
		
		editor.putString("AllOrderId", new JSONObject(map).toString());
		editor.commit();

		return upropRecord;

	}

	/**
	 * Returns record-to-count-string pairs from the retry file, or a new empty HashMap when
	 * nothing is stored. Changes to the returned map are not persisted.
	 */
	public static Map<String, String> getGoogleOrderId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_ORDERIDINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Map<String, String> map = null;

		String temp = sharedPreferences.getString("AllOrderId", null);

		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		return map;
	}
	/**
	 * 获取 walletOrderId
	 * @param context
	 * @return
	 */
	public static Map<String, String> getGoogleWalletRecord(Context context) {
		// Returns orderId-to-order-JSON pairs from the wallet file. Unlike the wallet writers,
		// this read is not gated on AK_WALLET.
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WALLETORDERIDINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Map<String, String> map = null;
		
		String temp = sharedPreferences.getString("AllOrderId", null);
		
		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		return map;
	}
	/**
	 * 清除历史记录
	 * @param context
	 */
	public static void ClearGoogleWalletOrderIdRecord(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WALLETORDERIDINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Empties the wallet store the same way ClearGoogleOrderIdRecord empties the retry store;
		// the next reader starts from an empty map.
		editor.putString("AllOrderId","");
		editor.commit();
	}
	/**
	 * 检测wallet表 是否进行删除 如果超过24小时则删除该数据
	 * @param context
	 */
	public static void CheckGoogleWallet(Context context) {
		// Wallet tracking runs only when the platform config value AK_WALLET is exactly "true";
		// otherwise the call does nothing.
		if(!PlatformConfig.getInstance().getData("AK_WALLET", "").equals("true"))return;
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WALLETORDERIDINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Map<String, String> map = null;
		
		String temp = sharedPreferences.getString("AllOrderId", null);
		
		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		// Iterator.remove lets entries be dropped while walking the map without a
		// ConcurrentModificationException.
		Iterator iterator = map.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<String,String> entry = (Entry<String, String>) iterator.next();
			JSONObject json = null;
			// An entry whose value does not parse, or that lacks ordertime, keeps time 0. It
			// therefore counts as older than a day and is purged.
			long time = 0;
			try {
				json = new JSONObject(entry.getValue());
				time = json.optLong("ordertime",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Timestamps are in seconds. Example: ordertime 1000 and now 87401 give a difference
			// of 86401, which is over 86400, so the entry is removed; a difference of exactly
			// 86400 keeps it.
			if((Long.valueOf((System.currentTimeMillis()/1000)) - time) > (24 * 60 * 60)){
				iterator.remove();
			}
		}
		// The map is saved back even when nothing was removed.
		editor.putString("AllOrderId", new JSONObject(map).toString());
		editor.commit();
	}
	/**
	 * 添加一个Wallet记录，保存订单类型与下单时间
	 * @param context
	 * @param orderId
	 * @param orderJson
	 * @param type
	 */
	public static void AddGoogleWalletRecord(Context context, String orderId, String orderJson, int type) {
		// Same AK_WALLET gate as CheckGoogleWallet. Stores orderJson with ordertype and ordertime
		// (seconds) added, under orderId. On repeat calls for one order the first ordertime is
		// kept, so the 24-hour purge counts from the first record.
		if(!PlatformConfig.getInstance().getData("AK_WALLET", "").equals("true"))return;
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WALLETORDERIDINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		Map<String, String> map = null;
		JSONObject json = null;
		
		String temp = sharedPreferences.getString("AllOrderId", null);
		
		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		// Rereads the same preference key as map, so both hold the same stored state; only map is
		// written back.
		Map<String,String> tempMap = getGoogleWalletRecord(context);
		//获取之前存储时间 保证有流水时字段更新的时间为准
		if(tempMap.containsKey(orderId)){
			String jsonStr = tempMap.get(orderId);
			long startTime = 0;
			try{
				json = new JSONObject(jsonStr);
				startTime = json.optLong("ordertime",0);
			}catch(JSONException e){
				e.printStackTrace();
			}
			// Cleared so that, if orderJson fails to parse, the previously read entry is not
			// stored in its place. In that case nothing new is stored for this order.
			json = null;
			try {
				json = new JSONObject(orderJson);
				json.put("ordertype", type);
				// startTime 0 means the old entry had no usable ordertime, so the current time is
				// used, as for a new order.
				if(startTime == 0){
					json.put("ordertime",Long.valueOf((System.currentTimeMillis()/1000)) );
				}else{
					json.put("ordertime", startTime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json != null){
				map.put(orderId, json.toString());
			}
		}else{
			json = null;
			try {
				json = new JSONObject(orderJson);
				json.put("ordertype", type);
				json.put("ordertime",Long.valueOf((System.currentTimeMillis()/1000)) );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json != null){
				map.put(orderId, json.toString());
			}
		}
		// The whole map is rewritten even when json stayed null.
		editor.putString("AllOrderId", new JSONObject(map).toString());
		editor.commit();
	}
	
	/**
	 * 保存用户登陆的信息
	 * @param context
	 * @param userName
	 * @param passWord
	 */
	public static void saveLoginUser(Context context,String uid,String userName, String passWord, boolean isMobile) {
		// userName and passWord must be non-null. Both are trimmed, so " bob " and "bob" share one
		// entry.
		userName = userName.trim();
		passWord = passWord.trim();
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("LastLoginName", userName);
		//同时保存此用户是不是手机用户,默认是手机用户
		editor.putBoolean("isMobile", isMobile);
		Map<String, String> map = null;
		String temp = sharedPreferences.getString("AllLoginUser", null);
		
		// Falls back to the file copy only when the preference key is absent. An empty stored
		// string is not replaced and starts a new map.
		if (temp == null) {
			temp = UserDateCacheUtil.getCacheDataByKey(context, "AllLoginUser");
		}
		
		if (temp == null || "".equals(temp)) {
			map = new HashMap<String, String>();
		} else {
			map = getMapForJson(new String(temp));
		}
		
		if (map.containsKey(userName)) {
			map.remove(userName);
		}
		// One entry per user name; saving a name again overwrites its password.
		map.put(userName, passWord);
		
		JSONObject json = new JSONObject(map);
		editor.putString("AllLoginUser", json.toString());
		// Account login clears the third-party and guest flags, marks the user bound and sets
		// loginType "3", the account-login code listed at getLoginType.
		editor.putBoolean("isThird", false);
		editor.putBoolean("guestLoin", false);
		editor.putBoolean("bind",true);
		editor.putString("loginType","3");
		editor.putString("uid", uid);
		editor.putBoolean("isThird",false);
		editor.commit();

		// gameids is a "∑"-separated list of the game ids that saved an account login. Wrapping
		// both sides in separators avoids substring hits: with ids "10∑12" and game id "1",
		// "∑10∑12∑" does not contain "∑1∑", so "1" is appended.
		String ids = getCacheDataByKey(context,"gameids");
		if(ids == null || "".equals(ids)){
			ids = ProxyConfig.getGameId();
		} else {
			if(!("∑"+ids+"∑").contains("∑"+ProxyConfig.getGameId()+"∑"))
				ids += "∑"+ProxyConfig.getGameId();
		}
		// The file copy is rewritten in full with just these three keys, Base64-encoded over the
		// JSON text. It is skipped silently when isSDCardMounted is false.
		Map<String,String> cache = new HashMap<String,String>();
		cache.put("LastLoginName", userName);
		cache.put("AllLoginUser", json.toString());
		cache.put("gameids", ids);
		UserDateCacheUtil.saveCacheDataToSDCard(context, Base64.encode(new JSONObject(cache).toString().getBytes()));
	}
	
	/**
	 * 保存第三方用户登陆的信息
	 * 
	 * @param context
	 * @param uid
	 * @param loginType
	 * @param loginToken
	 * @param nickName
	 * @param isBind
	 */
	public static void saveThirdLoginUser(Context context, String uid,
			String loginType, String loginToken, String nickName,
			String isBind) {
		// isBind must be non-null, and only "1" marks the account bound. The nickname also becomes
		// LastLoginName. The guest flag is cleared afterwards in a second commit.
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("uid", uid);
		editor.putString("loginType", loginType);
		editor.putString("loginToken", loginToken);
		editor.putString("nickName", nickName);
		editor.putBoolean("bind", isBind.equals("1"));
		editor.putString("LastLoginName", nickName);
		editor.putBoolean("isThird", true);
		editor.commit();

		setIsGuestLogin(context, false);
	}
	
	public static boolean isBind(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("bind", false);
	}
	
	/**
	 * 判断是否是使用第三方登陆
	 * @param context
	 * @return
	 */
	public static boolean isThirdLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isThird", false);
	}
	
	/**
	 * 获取第三方登陆类型
	 * @param context
	 * @return
	 */
	public static int getThirdLoginType(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// The stored loginType must be numeric. -1 is returned when it is unset, and a non-numeric
		// value throws NumberFormatException.
		return Integer.parseInt(sharedPreferences.getString("loginType", "-1"));
	}
	
	/**
	 * 保存游客用户登陆的信息
	 * @param context
	 * @param uid
	 * @param loginType
	 * @param loginToken
	 * @param nickName
	 * @param isBind
	 */
	public static void saveGuestLoginUser(Context context, String uid,
			String loginType, String loginToken, String nickName,String isBind) {
		// Writes the same fields as saveThirdLoginUser, except that isThird is false and the guest
		// flag is then set true in a separate commit.
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("uid", uid);
		editor.putString("loginType", loginType);
		editor.putString("loginToken", loginToken);
		editor.putString("nickName", nickName);
		editor.putString("LastLoginName", nickName);
		editor.putBoolean("bind", isBind.equals("1"));
		editor.putBoolean("isThird", false);
		editor.commit();
		
		setIsGuestLogin(context, true);
	}
	
	/**
	 * 获取用户最后登陆的uid(游戏自登陆用Uid)
	 */
	public static String getLastLoginUserId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Returns the uid from whichever login save ran last, or "" if none did.
		return sharedPreferences.getString("uid", "");
	}
	
	/**
	 * 保存是否是游客
	 * @param context
	 * @param isGuest
	 */
	public static void setIsGuestLogin(Context context, boolean isGuest) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("guestLoin", isGuest);
		editor.commit();
	}
	
	/**
	 * 判断用户是否为游客
	 * @param context
	 * @return
	 */
	public static boolean isGuestLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("guestLoin", false);
	}

	/**
	 * 保存用户选择不再弹出绑定提示
	 * @param context
	 * @param isNeedBindTips
	 */
	public static void setIsNeedBindTips(Context context, boolean isNeedBindTips) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("isNeedBindTips", isNeedBindTips);
		editor.commit();
	}
	
	/**
	 * 用户是否需要绑定提示
	 * @param context
	 * @return
	 */
	public static boolean isNeedBindTips(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Defaults to true, so bind tips show until setIsNeedBindTips stores false.
		return sharedPreferences.getBoolean("isNeedBindTips", true);
	}
	
	/**
	 * 获取最后登陆用户用户名
	 */
	public static String getLastLoginUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString("LastLoginName", "");
	}
	/**
	 * 判现在登录用户是否为手机类型
	 */
	public static boolean getLastLoginUserType(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Defaults to true when saveLoginUser has never stored a value.
		return sharedPreferences.getBoolean("isMobile", true);
	}
	/**
	 * 获取游客用户账户
	 */
	public static String getGuestLoginUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Returns null, not "", when the key is absent.
		return sharedPreferences.getString("GuestLoginName", null);
	}
	
	/**
	 * 获取当前用户的登陆方式，
	 *         eg. 3:帐号注册登陆，1:游客登陆，2:facebook帐号登陆,6:google帐号登陆
	 * @param context
	 * @return
	 */
	public static String getLoginType(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString("loginType", "");
	}
	
	public static String getLoginTypeStr(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Codes 1, 2, 3, 5 and 6 map to fixed labels. Any other value, including "" when unset, is
		// returned unchanged, so "4" comes back as "4".
		String result = sharedPreferences.getString("loginType", "");
		if(result.equals("1"))return "visitors";
		if(result.equals("2"))return "facebook";
		if(result.equals("3"))return "wonder";
		if(result.equals("5"))return "gamecenter";
		if(result.equals("6"))return "google";
		return result;
	}
	
	public static String getToken(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString("loginToken", "");
	}
	
	public static String getNickName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString("nickName", "");
	}
	
	/**
	 * 获取所有登陆过的账户名
	 * @param context
	 * @return
	 */
	public static Set<String> getAllLoginUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Prefers the preference map. Only when that value is missing or blank does it read the
		// file copy, which can return null.
		String temp = sharedPreferences.getString("AllLoginUser", null);
		if (temp != null && temp.trim().length() > 0) {
			Map<String, String> map = null;
			map = getMapForJson(new String(temp));
			return map.keySet();
		}
		return getAllLoginUserBySDCard(context);
	}
	
	/**
	 * 获取所有登陆过的账户名从 应用私有目录
	 * @param context
	 * @return
	 */
	public static Set<String> getAllLoginUserBySDCard(Context context) {
		// Returns null when the file cannot be read or lacks AllLoginUser; otherwise returns the
		// key set of a map built fresh from the file.
		Map<String, String> tempMap = null;
		tempMap = getCacheDataFromSDCard(context);
		
		if (tempMap != null && tempMap.containsKey("AllLoginUser")) {
			String temp = tempMap.get("AllLoginUser");
			tempMap = getMapForJson(new String(temp));
			return tempMap.keySet();
		}
		
		return null;
	}
	/**
	 * 从应用私有目录 获取用户名对应的密码值
	 * @param context
	 * @param username
	 * @return
	 */
	public static String getPassWordBySDCardUserName(Context context,String username) {
		// Reads only the file copy and ignores preferences. Returns "" when the user or the file
		// is absent.
		Map<String, String> tempMap = null;
		tempMap = getCacheDataFromSDCard(context);
		
		if (tempMap != null && tempMap.containsKey("AllLoginUser")) {
			String temp = tempMap.get("AllLoginUser");
			tempMap = getMapForJson(new String(temp));
			if(tempMap.containsKey(username)){
				return tempMap.get(username);
			}
		}
		
		return "";
	}
	/**
	 * 获取此帐号登陆信息
	 * @param context
	 * @param username
	 * @return
	 */
	public static String getPasswordByUsername(Context context, String username) {
		// A null or empty username returns "" without touching storage. The file copy is consulted
		// only when the preference key is absent.
		if(username != null && !"".equals(username)){
			String temp = null;
			SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
					Context.MODE_PRIVATE);
			temp = sharedPreferences.getString("AllLoginUser", null);
			if (temp == null) {
				temp = UserDateCacheUtil.getCacheDataByKey(context, "AllLoginUser");
			}
			if (temp != null && temp.trim().length() > 0) {
				Map<String, String> map = null;
				map = getMapForJson(new String(temp));
				if(map.containsKey(username)){
					return map.get(username);
				}
			}
		}
		return "";
	}
	
	/**
	 * 判断是否进行自动登陆
	 * @param context
	 * @return
	 */
	public static boolean getCanAutoLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("autoLogin", false);
	}
	
	public static void setCanAutoLogin(Context context, boolean autoLogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean("autoLogin", autoLogin);
		e.commit();
	}
	
	/**
	 * 用户中心能否查看
	 * @param context
	 * @return
	 */
	public static boolean getUserCenterCanWord(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("userCenterWork", false);
	}
	
	public static void setUserCenterCanWord(Context context, boolean canWork) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean("userCenterWork", canWork);
		e.commit();
	}
	
	public static boolean getCanGuestLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("canguestlogin", false);
	}
	
	public static void setCanGuestLogin(Context context, boolean canguestlogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean("canguestlogin", canguestlogin);
		e.commit();
	}
	
	public static boolean getCanThirdLogin(Context context, boolean canThirdLoginKey) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		int qq = sharedPreferences.getInt("qq", 0);
		int weibo = sharedPreferences.getInt("weibo", 0);
		int wx = sharedPreferences.getInt("wx", 0);
		return sharedPreferences.getBoolean("", canThirdLoginKey);
	}
	
	public static void setCanThirdLogin(Context context, Map<String, Integer> canThirdLoginMap) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		// The map must contain qq, weibo and wx. A missing key unboxes null and throws
		// NullPointerException.
		e.putInt("qq", canThirdLoginMap.get("qq"));
		e.putInt("weibo", canThirdLoginMap.get("weibo"));
		e.putInt("wx", canThirdLoginMap.get("wx"));
		e.commit();
	}
	
	/**
	 * 判断是否需要进行自动登陆选择
	 * @param context
	 * @return
	 */
	public static boolean getIsAutoLoginChoose(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Defaults to true until setIsAutoLoginChoose stores false.
		return sharedPreferences.getBoolean("autoLoginType", true);
	}
	
	public static void setIsAutoLoginChoose(Context context, boolean autoLoginType) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean("autoLoginType", autoLoginType);
		e.commit();
	}
	
	/**
	 * 保存登录时的设备id
	 * @param context
	 * @param macid
	 */
	public static void setMacId(Context context, String macid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putString("macId", macid);
		e.commit();
	}
	
	/**
	 * 保存第一次进入SDK
	 * @param context
	 * @param isfirstboot
	 */
	public static void setFisrtBoot(Context context, boolean isfirstboot) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean("firstboot", isfirstboot);
		e.commit();
	}
	
	/**
	 * 判断是否第一次使用SDK
	 * @param context
	 * @return
	 */
	public static boolean isFirstBoot(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Defaults to true until setFisrtBoot stores false.
		return sharedPreferences.getBoolean("firstboot", true);
	}
	
	/**
	 * 判断是否是今天第一次使用
	 * @param context
	 * @return
	 */
	public static boolean isTodayFirstBoot(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// Returns true on the first call of each local calendar day and stores today's date on
		// every call. A second call on the same day therefore returns false, and the first call
		// ever returns true because the stored date is null.
		String date = sharedPreferences.getString("bootDate", null);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String todayDate = df.format(new Date());
		Editor e = sharedPreferences.edit();
		e.putString("bootDate", todayDate);
		e.commit();
		return !todayDate.equals(date);
	}
	
	/**
	 * 保存数据至应用私有目录
	 * @param context
	 * @param data
	 */
	public static void saveCacheDataToSDCard(Context context,String data){
		// The target lies under getFilesDir, but the write still depends on the external storage
		// state reported by isSDCardMounted.
		if (!UserDateCacheUtil.isSDCardMounted()) {
			return;
		}
		
		File sdCardDir = context.getFilesDir();// 获取应用私有目录
		// The target path is filesDir/dkmgame/data.txt; the directory is created on demand.
		File saveFile  = new File(sdCardDir.getPath()+"/dkmgame");
		
		if(!saveFile.exists()){
			saveFile.mkdirs();
		}
	
		String path = saveFile.getPath()+"/data.txt";
		File dataFile = new File(path);
		
		BufferedWriter bw = null;
		
		try {  
	        if(!dataFile.exists())  
	        	dataFile.createNewFile();  
	        // FileWriter without the append flag truncates the file, so each save replaces the
	        // whole content.
	        bw = new BufferedWriter(new FileWriter(dataFile));  
	        bw.write(data);  
	        bw.flush();  
	    }  catch (IOException e) {  
	    	e.printStackTrace();  
        }catch (Exception e){
        	e.printStackTrace();
        }finally{
        	// Closing in finally releases the file even when the write fails. Errors are only
        	// printed, never thrown to the caller.
        	if (bw != null) {
                try {  
                	bw.close();  
                } catch (IOException e1) {  
                	e1.printStackTrace();
                }  
        	}
        }
	}
	
	/**
	 * 通过Key值获取数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getCacheDataByKey(Context context, String key) {
		// Returns null when the file or the key inside it is absent.
		Map<String, String> map = getCacheDataFromSDCard(context);
		
		if (map != null && map.containsKey(key)) {
			return map.get(key);
		} else {
			return null;
		}
	}
	
	/**
	 * 从应用私有目录获取数据
	 * @param context
	 * @return
	 */
	public static Map<String, String> getCacheDataFromSDCard(Context context) {
		// Returns null if storage is not mounted, the directory or file is missing, or any read,
		// decode or parse step throws. Only the first line is read, which matches the single-line
		// write in saveCacheDataToSDCard.
		if (!UserDateCacheUtil.isSDCardMounted()) {
			return null;
		}
		
		File sdCardDir = context.getFilesDir();// 获取应用私有目录
		File saveFile  = new File(sdCardDir.getPath()+"/dkmgame");
		String tempData = null;
		
		if(!saveFile.exists()){
			return null;
		}
		
		String path = saveFile.getPath()+"/data.txt";
		File dataFile = new File(path);
		
		if (!dataFile.exists()) {
			return null;
		}
		
		BufferedReader br = null;
		
		try {  
			br = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));  
			String data = br.readLine();  
	        tempData = new String(Base64.decode(data));
	        Map<String, String> map = getMapForJson(tempData);
	        return map;
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {  
	    	e.printStackTrace();  
        }catch (Exception e){
        	e.printStackTrace();
        }finally{
         	if (br != null) {
                try {  
                	br.close();  
                } catch (IOException e1) {  
                	e1.printStackTrace();  
                }  
        	}
         }

        return null;
	}
	
	/** 
     * 判断SDcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡] 
     * @return 
     */  
    public static boolean isSDCardMounted(){  
        // Only MEDIA_MOUNTED counts as mounted; a read-only mount, for example, returns false.
        String sdCardStatus = Environment.getExternalStorageState();  
        if(!sdCardStatus.equals(Environment.MEDIA_MOUNTED)){  
        	return false;
        }else {
			return true;
		}
    }
    
    public static void setFloatViewStatus(Context context, boolean canShow) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean("isShow", canShow);
		e.commit();
	}
    
    public static boolean getFloatViewStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isShow", false);
	}
    
    public static void saveFloatViewYPosition(Context context, float y) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putFloat("FloatViewYPosition", y);
		e.commit();
	}
    
    public static float getFloatViewYPosition(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_USERINFO,
				Context.MODE_PRIVATE);
		// -1.0f signals that no position was ever saved.
		return sharedPreferences.getFloat("FloatViewYPosition", -1.0f);
	}
	
	/**
	 * 将json转换成Map
	 * @param json
	 * @return
	 */
	public static Map<String, String> getMapForJson(String json) {

		// Each value is converted with getString, so numbers and nested objects come back as text.
		// Any exception, such as malformed input, is printed and the method returns null.
		try {
			JSONObject mJson = new JSONObject(json);
			Iterator keyIter = mJson.keys();
			String key;
			String value;
			Map valueMap = new HashMap();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				value = mJson.getString(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}

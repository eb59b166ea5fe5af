/*
 * Routes an SDK login request to the right screen or network call. CheckAndLogin reads the stored
 * "autoLogin" flag in the "data" preferences and opens either the auto-login screen or the
 * first-login screen; SwitchAccount clears that flag first. The callback passed to the public
 * entry methods is held in the static mCallBack and handed to DKMConfigManager when the auto-login
 * screen opens. Facebook login either sends a cached Facebook uid pair to the server, or runs the
 * Facebook SDK login and then logs in or binds depending on ProxyConfig's bind mode; the static
 * facebookLogging flag keeps a second attempt from starting while one is running.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.callback.WDResultCallback;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginLogic {
	/**
	 * Shared by every entry point; each call overwrites the previous callback, so
	 * AutoLogin(Context) forwards only the most recent caller's callback.
	 */
	private static DkmCallBack<DkmLoginResult> mCallBack;
	private static String TAG = "AutoLoginLogic"; 
	private static Toast mToast = null;
	/**
	 * Set at the start of facebookLogin and cleared once a request is handed off, on Facebook
	 * failure, or in the bind result; while it is true, further facebookLogin calls return at
	 * once.
	 */
	public static boolean facebookLogging = false;

	//切换账号：关闭自动登录后重新走登录流程
	public static void SwitchAccount(Context mContext,DkmCallBack<DkmLoginResult> callBack){
		Log.d("wd", "切换账号");
		// Writing "NO" makes the following CheckAndLogin take the login-screen branch instead of
		// auto-login.
		SharedPreferencesHelper.getInstance().setCommonPreferences(mContext, Context.MODE_PRIVATE, "data", "autoLogin", "NO");
		AutoLoginLogic.CheckAndLogin(mContext,callBack);
	}
	/**
	 * autoLogin为YES时自动登录，否则进入登录界面
	 * @param context
	 * @param callBack
	 */
	public static void CheckAndLogin(Context context,final DkmCallBack<DkmLoginResult> callBack){
		Log.d("wd", "开始登录");
		// Stored before branching so AutoLogin(Context) can pass it on to DKMConfigManager.
		mCallBack = callBack;
		// The default "YES" means that when no flag has been stored yet, the auto-login screen is
		// chosen.
		if( SharedPreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin", "YES").equals("YES")){
			AutoLogin(context);
		}else{
			GotoLoginActivity(context);
		}
	}
	/**
	 * FB登录
	 * @param context
	 * @param callBack
	 */
	public static void FBGameLogin(Context context,final DkmCallBack<DkmLoginResult> callBack){
		mCallBack = callBack;
		// Precondition: context must be an Activity, or this cast throws ClassCastException.
		AutoLoginLogic.facebookLogin((Activity)context);
	}
	
	//FB绑定
	public static void FBGameBind(Context context,final DkmCallBack<DkmLoginResult> callBack){
		mCallBack = callBack;
		// Same flow as FBGameLogin; whether it logs in or binds is decided inside facebookLogin by
		// ProxyConfig.isBindMode(), not by which of these two methods is called.
		AutoLoginLogic.facebookLogin((Activity)context);
	}
	
	//进入首次登录界面
	public static void GotoLoginActivity(Context context){
		Intent intent = new Intent(context,FirstLoginActivity.class);   
		context.startActivity(intent);
	}
	//需要绑定提示，适用于游客模式
	public static boolean IsNeedBindTipsActivity(Context context){
		// The prompt opens only when all four checks pass: guest login, not yet bound,
		// reportLoginSuc() at least 3, and the bind-tips flag still set. For example, an unbound
		// guest whose reportLoginSuc() returns 2 gets false and no screen.
		if (!UserDateCacheUtil.isGuestLogin(context)) { 
			return false;
		}
		if (UserDateCacheUtil.isBind(context)) {
			return false;
		} 
		if ( WDSdk.getInstance().reportLoginSuc() < 3) {
			return false;
		}
		if (!UserDateCacheUtil.isNeedBindTips(context)) {
			return false;
		}else{
			// The flag is cleared before launching, so later calls return false until the flag is
			// set again.
			UserDateCacheUtil.setIsNeedBindTips(context,false);
			Intent intent = new Intent(context,BindOtherActivity.class);    
			context.startActivity(intent);
			return true;
		}
	}
	
	//FB登录，已缓存FB账号时直接由服务器登录
	public static void facebookLogin(final Activity mContext){
		// Re-entry guard, for example against a double tap while a login is still in progress.
		if (facebookLogging) {
			return;
		}
		facebookLogging = true;
		
		// This method hides the progress bar only in the Facebook failure branch; the other
		// branches leave it visible.
		ProgressBarUtil.showProgressBar(mContext);
		String fbpartneruid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, 
				Context.MODE_PRIVATE, "data", "fb_partner_uid", "");
		String fbuid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, 
				Context.MODE_PRIVATE, "data", "fb_uid", "");//如果已经获取
		// The cached path needs bind mode off and both stored ids non-empty; in bind mode the
		// Facebook SDK login always runs, even when ids are cached.
		if ((!ProxyConfig.isBindMode()) && !TextUtils.isEmpty(fbpartneruid) && !TextUtils.isEmpty(fbuid)) {
			// A TreeMap keeps the request parameters in key order.
			TreeMap<String,Object> pMap = new TreeMap<String,Object>();
			pMap.put("login_type", "2");
			pMap.put("partner_uid", fbpartneruid);
			pMap.put("partner_name", "");
			pMap.put("business_uid", "");
			pMap.put("uid", fbuid);
			pMap.put("fb_private", "");
			// The flag is cleared before the request is sent, so the guard does not cover the
			// server round trip.
			facebookLogging = false;
			AKHttpUtil.FBLoginByServer(mContext, pMap);
		}else{
			AKHttpUtil.SendFBLoginInfo("1","1");
			FBOpenApi.getInstance().initSdk(mContext);	          
	        FBOpenApi.getInstance().FBlogin( "public_profile,user_friends,email",new FacebookInterface.OnFacebookLoginListener() {                
	            
	            @Override
	            public void onFacebookLoginFinished(int code, String result) {
	                
	                if(code == FacebookInterface.SUCCESS){
	                	// The SDK is initialised again with the activity WDSdk currently holds,
	                	// after the login callback has returned.
	                	FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());
	                    try{
							  JSONObject obj = new JSONObject(result);
							  if(obj.has("appID")){
								  obj.getString("appID");
							  }
							  // Missing fields become empty strings instead of throwing, so a
							  // result without userID still goes on with an empty partner_uid.
							  final String userID = obj.has("userID") ? obj.getString("userID") : "";
							  final String tokenString = obj.has("tokenString") ? obj.getString("tokenString") : "";
							  if(obj.has("ErrorCode")){
								  obj.getString("ErrorCode");
							  }
							  final String fb_private = obj.has("fb_private") ? obj.getString("fb_private") : "";
							  final TreeMap<String,Object> pMap = new TreeMap<String,Object>();
							  // Login mode sends a third-party login with the Facebook token. Bind
							  // mode first fetches the business id, then binds Facebook to the
							  // last cached account.
							  if (!ProxyConfig.isBindMode()) {
									pMap.put("login_type", "2");
									pMap.put("partner_uid", userID);
									pMap.put("partner_name", "");
									pMap.put("business_uid", "");
									pMap.put("partner_token", tokenString);
									pMap.put("fb_private", fb_private);
									facebookLogging = false;
									AKHttpUtil.ThirdLogin(mContext, pMap);
								}else {
									FBOpenApi.getInstance().FBAccountBusinessId(new FacebookInterface.OnFacebookBusinessIdListener() {
										
										@Override
										public void onFacebookBusinessFinished(int returnCode, String result) {
											String uid = UserDateCacheUtil.getLastLoginUserId(mContext);
											String passport = UserDateCacheUtil.getLastLoginUser(mContext);
											String nowLoginType = UserDateCacheUtil.getLoginTypeStr(mContext);
											pMap.put("uid", uid);
											pMap.put("username", passport);
											pMap.put("binding_type", "2");
											pMap.put("account_type", nowLoginType);
											pMap.put("partner_uid", userID);
											pMap.put("partner_name", "");
											// The string delivered to the business-id callback is
											// used whatever returnCode it comes with.
											pMap.put("business_uid", result);
											pMap.put("partner_token", tokenString);
											pMap.put("fb_private", fb_private);
											
											// Registered before BindV2 is called, so the listener
											// is in place when the bind request starts.
											ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {
												
												@Override
												public void onFinished(int responseCode, UserData user) {
													// For every response code, the flag is cleared and
													// bind mode is switched off; only -1 and 1 produce a
													// result callback to the game.
													facebookLogging = false;
													WDLogUtil.d("wd", "绑定Facebook账号成功!");
													ProxyConfig.setBindMode(false);									
													if (responseCode == -1) {
														WDSdk.getInstance().getResultCallback().onResult(WDResultCallback.CODE_BINDACCOUNT_FAILURE, StringUtil.toJSON("{msg:'绑定失败'}"));
													}else if (responseCode == 1) {
														JSONObject object = new JSONObject();
														// A failure to put a field is only printed, so the
														// success object may be sent partly filled.
														try {
															
															object.put("uid", user.getUid());
															object.put("account", user.getPassport());
															object.put("token", user.getSessionid()); 
															object.put("review", user.getReview());  
															object.put("fb_info", user.getFb_private());
														} catch (JSONException e) {												
															e.printStackTrace();
														}
														WDLogUtil.d("wd", "绑定Facebook账号成功后赋值 == "+user.getUid());
														WDSdk.getInstance().getResultCallback().onResult(WDResultCallback.CODE_BINDACCOUNT_SUCCESS, object);
													}											
												}
											});	
											AKHttpUtil.BindV2(mContext, pMap);										
										}
									});									
								}
						} catch (JSONException e) {
							// A result string that is not valid JSON is only printed; no login or
							// bind request is made.
							e.printStackTrace();
						}
	                }else{
	                	// Non-success codes from the Facebook SDK show the localized
	                	// "wd_fbloginfail" message as a toast.
	                	ProgressBarUtil.hideProgressBar(mContext);
	                	facebookLogging = false;
	    				String loginErrorInfo = ResourcesUtil.getStringFormResouse(mContext, "wd_fbloginfail");
	    				ToastUtil.showToast(mContext, loginErrorInfo);
	                }
	            }
	        });
		}        
	}
	//打开自动登录界面
	public static void AutoLogin(Context context){
		// Passes the latest stored callback on to DKMConfigManager before AutoLoginActivity
		// starts.
		DKMConfigManager.setCallBack(mCallBack);
		Intent intent = new Intent(context,AutoLoginActivity.class);    
		context.startActivity(intent);
	}
	
	
	/**
	 * 自动获取上次登录账户登录
	 */
	public static void AutoLogin(final Context context, final AkListener.onLoginListener listener) {
		
		// Rejects non-Activity contexts with a log entry, because each branch below casts to
		// Activity.
		if (!isActivity(context)) 
			return;		
		// Both branches install the given listener, replacing any listener already set in
		// ProxyConfig.
		if (ProxyConfig.getLoginListener() == null) {
			ProxyConfig.setLoginListener(listener);
		}else {
			ProxyConfig.setLoginListener(listener);
		}
		// Branch order: guest login first; then a third-party login by its stored type; otherwise
		// a login with the cached username and its stored password.
		if (UserDateCacheUtil.isGuestLogin(context)) {//游客登录
			AKHttpUtil.GuestLogin((Activity) context);
		}else {//FB和普通账号登录		
			if (UserDateCacheUtil.isThirdLogin(context)) { //FB登录
				  // Type "2" reruns the Facebook flow and "6" opens the first-login screen; any
				  // other third-party type does nothing here.
				  if (UserDateCacheUtil.getLoginType(context).equals("2")) {
					  facebookLogin((Activity) context);      
				  } 
				  if (UserDateCacheUtil.getLoginType(context).equals("6")) {
					GotoLoginActivity(context);
				  }
               
			}else{
				String autoLoginname = UserDateCacheUtil.getLastLoginUser(context);
				String autoLoginPassword = UserDateCacheUtil.getPasswordByUsername(context, autoLoginname);
				// An empty last username means no saved account, so a guest login is made instead.
				if(autoLoginname.equals("")){
					AKHttpUtil.GuestLogin((Activity) context);
				}else{
					AKHttpUtil.login((Activity) context, autoLoginname, autoLoginPassword, false);
				}
			}
		}
	}
	
	/**
	 * 验证是否为Activity
	 * @param mContext Context
	 * @return boolean
	 */
	private static boolean isActivity(Context mContext) {
		if(!(mContext instanceof Activity)){
			Log.e(TAG, "AutoLoginLogic_AutoLogin_error: mContext is not a Activity Context!!!");
			return false;
		}
		return true;
	}
	
	/**
	 * 验证FB登录次数
	 */
	@SuppressWarnings("unused")
	private static boolean isCanFBLonginContinue(Context mCnt) {
		// Limits Facebook logins to 10 attempts per window. A window starts at the first attempt
		// counted and resets once more than an hour has passed. Example: with window start T and
		// counter 10, a call at T+30 min returns false; at T+61 min the counter resets, T+61 is
		// stored as the new start, the counter becomes 1, and the call returns true.
		int loginTime = 0;
        final long currentTime = System.currentTimeMillis();
        long spaceTime = Long.valueOf(SharedPreferencesHelper.getInstance().getCommonPreferences(mCnt, 
				Context.MODE_PRIVATE, "data", "FBLoginTime", "0"));
        
		String fbLoginTime = SharedPreferencesHelper.getInstance().getCommonPreferences(mCnt, 
				Context.MODE_PRIVATE, "data", "FBLogin_time", "0");
		loginTime = Integer.valueOf(fbLoginTime);
        final double cha = currentTime - spaceTime;        
        // When both stored values are still "0" (first use), the sum is 0, so the elapsed-time
        // reset is skipped.
        if(((spaceTime + loginTime) != 0) && (cha/(1000 * 60 * 60) > 1)){
        	loginTime = 0;    
        }
        if (loginTime >= 10) {
			return false;
		}
        // The window start is written only when the counter is zero, so later attempts in the same
        // window keep the original start time.
        if(loginTime == 0){
        	SharedPreferencesHelper.getInstance().setCommonPreferences(mCnt, Context.MODE_PRIVATE, "data", "FBLoginTime", String.valueOf(currentTime));
        }
        loginTime++;
        SharedPreferencesHelper.getInstance().setCommonPreferences(mCnt, Context.MODE_PRIVATE, "data", "FBLogin_time", String.valueOf(loginTime));
        
		return true;
	}
	
	/**
	 * 弹出Toast 
	 * @param mCnt
	 * @param showText
	 */
	private static void showToast(Context mCnt,String showText,int gravity,int duration){
		// Builds the toast view in code with 10dp padding on each side; gravity and duration come
		// from the caller, and mToast is replaced on every call.
		RelativeLayout toast_layout = new RelativeLayout(mCnt);

        TextView text = new TextView(mCnt);
        text.setText(showText);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(CommonUtils.dip2px(mCnt, 10), CommonUtils.dip2px(mCnt, 10), CommonUtils.dip2px(mCnt, 10), CommonUtils.dip2px(mCnt, 10));

        toast_layout.addView(text);

        toast_layout.setBackgroundColor(Color.parseColor("#b0000000"));
        mToast = new Toast(mCnt);
        mToast.setGravity(gravity, 0, 0);
        mToast.setDuration(duration);
        mToast.setView(toast_layout);
        if(mToast != null)mToast.show();
	}
}

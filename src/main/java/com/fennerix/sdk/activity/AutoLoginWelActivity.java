/*
 * Welcome screen for a returning user. It shows the last logged-in account and lets the user enter
 * the game with it, switch account, or bind the account. On creation it reads the cached username;
 * if none is cached, it turns auto-login off and hands over to LoginActivity. It installs a login
 * listener in ProxyConfig that reports success through the callback stored in DKMConfigManager,
 * with uid, account, token, review and fb_info as JSON, or offers password recovery on a
 * wrong-password code. The enter-game button passes that same listener to
 * AutoLoginLogic.AutoLogin.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.DKMResultCode;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.sdk.view.ProgressDialog;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginWelActivity extends BaseActivity {
	private  EditText et_username;
	private  Button wd_login_iv_change;  //changeBtn
	private  Button btn_fblogin;
	private  Button btn_guestbind;
	private  Button btn_entergame;
	private ImageView wd_back_arrow ;
	
	/**
	 * Filled from UserDateCacheUtil in setTextByUserData; an empty account sends the user to
	 * LoginActivity.
	 */
	private String mAccount = "";
	private String mPassword = "";
	private ProgressDialog mDialog = null;
	private Activity mContext;
	/**
	 * Created in initView and shared by ProxyConfig and the enter-game button.
	 */
	private AkListener.onLoginListener mLoginListener;
	private ArrayList<UserData> mAllUsers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourcesUtil.getLayoutId(this, "wd_loginwelcome"));
		// mContext is set before initView because every view lookup resolves its id through it.
		mContext = this;
		
		initView();
		setListener();
	}
	private void initView() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_loginwelcome"));
		
		et_username = (EditText)findViewById(ResourcesUtil.getViewID(mContext, "et_username"));
		wd_login_iv_change = (Button)findViewById(ResourcesUtil.getViewID(mContext,"wd_login_iv_change"));
		btn_fblogin = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_fblogin"));
		btn_guestbind = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_guestbind"));
		btn_entergame = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_entergame"));
		wd_back_arrow = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_back_arrow"));
		
		setListener();
		 // When no username is cached, this finishes the activity and starts LoginActivity, but
		 // the rest of initView still runs.
		 processLogic();	
		 mLoginListener = new AkListener.onLoginListener() {					
				@Override
				public void onFinished(int responseCode, UserData user) {
					// The callback is read when the result arrives, so the one stored most
					// recently by AutoLoginLogic.AutoLogin(Context) receives it.
					DkmCallBack<DkmLoginResult> mCallBack = DKMConfigManager.getCallBack();  
		            // Only 1 (success) and ACCOUNTORPWERROR are handled; any other code leaves the
		            // screen unchanged with no message.
		            if(responseCode == 1){
		           		closeAllActivity(AutoLoginWelActivity.this);
		           		JSONObject object = new JSONObject();
		    			try {
		    				object.put("uid", user.getUid());
		    				object.put("account", user.getPassport());
		    				object.put("token", user.getSessionid()); 
		    				object.put("review", user.getReview());  
		    				object.put("fb_info", user.getFb_private());
		    			} catch (JSONException e) {												
		    				e.printStackTrace();
		    			}
		    			 mCallBack.onCallback(new DkmLoginResult(DKMResultCode.SUCCESS, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_loginsuccess"), object));
		            }else if(responseCode == AKHttpApi.ACCOUNTORPWERROR){
		            	AlertDialog.Builder builder = new AlertDialog.Builder(AutoLoginWelActivity.this);
		            	
		            	builder.setTitle(ResourcesUtil.getStringFormResouse(mContext, "wd_tips"));
		            	builder.setMessage(ResourcesUtil.getStringFormResouse(mContext, "wd_inputpwerr"));
		            	// The positive button opens password recovery and finishes this screen;
		            	// the negative button only dismisses the dialog, so the user stays here.
		            	builder.setPositiveButton(ResourcesUtil.getStringFormResouse(mContext, "wd_recoveredpw"), new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(AutoLoginWelActivity.this, ForgetPasswrodActivity.class);
								mContext.startActivity(intent);	
								finish();
							}
						});		            	
		            	builder.setNegativeButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_continue"), new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();						
							}
						});
		            	AlertDialog alertDialog = builder.create();
		            	alertDialog.show();
		            }		          
					
				}
			};
			// Installed once the listener exists; AutoLoginLogic.AutoLogin installs it again when
			// the user enters the game.
			ProxyConfig.setLoginListener(mLoginListener);
		
	}
 
	/**
	 * 设置监听
	 */
	public void setListener(){
		 wd_login_iv_change.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// The logout result is ignored, and LoginActivity starts without waiting for it.
				FBOpenApi.getInstance().FBlogout("",new FacebookInterface.OnFacebookLogoutListener() {  
		            
		            @Override
		            public void onFacebookLogoutFinished(int code, String result) {
		               
		            }
		        });	
				Intent intent = new Intent(AutoLoginWelActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
				// Finishing removes this screen from the back stack, so going back from
				// LoginActivity does not return here.
				finish();
			}
		});
		 
		 btn_fblogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Argument 2 selects the Facebook bind rules in OfficialBind; 1 selects the guest
				// bind rules.
				OfficialBind(2);
			}
		});
		
		 btn_guestbind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				OfficialBind(1);
			}
		});
		 
		 btn_entergame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Logs in again with the cached account, using the listener that reports to the
				// DKMConfigManager callback.
				AutoLoginLogic.AutoLogin(AutoLoginWelActivity.this, mLoginListener);
			}
		});
		 
		 wd_back_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as the switch button, but without the Facebook logout.
				Intent intent = new Intent(AutoLoginWelActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
				finish();								
			}
		});
		 
	}
	/**
	 * 预设数据
	 */
	public void processLogic(){
		setTextByUserData();
	}
	/**
	 * 数据处理
	 */
	private void setTextByUserData(){
		String lastLoginUserName = UserDateCacheUtil.getLastLoginUser(mContext); 
		String passwordByUsername = UserDateCacheUtil.getPasswordByUsername(mContext, lastLoginUserName);
		mAccount = lastLoginUserName;
		mPassword = passwordByUsername;
		WDLogUtil.d("lastLoginUserName = "+mAccount);
		et_username.setText(mAccount);
		// With no cached username, autoLogin is set to "NO", so a later CheckAndLogin opens the
		// login screen instead of this one.
		if (mAccount.equals("")) {
			SharedPreferencesHelper.getInstance().setCommonPreferences(this, MODE_PRIVATE, "data", "autoLogin", "NO");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);
			finish();
		}
	}
	private ArrayList<UserData> getFilterUserData(){
		ArrayList<UserData> arrayList = new ArrayList<UserData>();
		
		// Returns a new list holding every element of mAllUsers, in the same order.
		for (UserData userData : mAllUsers) {
			arrayList.add(userData);
		}
		
		return arrayList;
	}
	private UserData getFirstUserData(){
		UserData userData = null;
		
		ArrayList<UserData> filterUserDates = new ArrayList<UserData>();
		for (UserData user : mAllUsers) {
			// Keeps only the first element, so the result is the first user, or null when the list
			// is empty.
			if(userData == null){
				userData = user;
			}
			filterUserDates.add(user);
		}
		
		return userData;
	}
	 /**
     * 执行绑定操作
     * @param bindtype
     */
	public void OfficialBind(int bindtype){
		// Login type "3" blocks both kinds of binding before the switch and shows the bind tip
		// with the last username.
		if (UserDateCacheUtil.getLoginType(mContext).equals("3")) {
			showBandTips(ResourcesUtil.getStringFormResouse(this, "wd_bindtips")+UserDateCacheUtil.getLastLoginUser(mContext));
			return;
		}
		switch (bindtype) {
		case 1:
			 // Guest rules: an unbound guest opens BindActivity and a bound guest gets the
			 // already-bound tip; for a non-guest, a bound third-party account gets the Facebook
			 // tip and every other case gets the guest-only tip.
			 if (UserDateCacheUtil.isGuestLogin(mContext)) {
				  if (UserDateCacheUtil.isBind(mContext)) {
					  showBandTips(ResourcesUtil.getStringFormResouse(this, "wd_bindtips")+UserDateCacheUtil.getLastLoginUser(mContext));
					  return;
				  }else {
					  Intent intent = new Intent(mContext,BindActivity.class);   
					  mContext.startActivity(intent);	
				  }
				  
			}else {
				if (UserDateCacheUtil.isBind(mContext)) {
					if (UserDateCacheUtil.isThirdLogin(mContext)) {
						showBandTips(ResourcesUtil.getStringFormResouse(this, "wd_facebookbindtips")+UserDateCacheUtil.getLastLoginUser(mContext));
						return;
					}
				}
				showBandTips(ResourcesUtil.getStringFormResouse(this, "wd_onlyguestbind"));  
			}
			break;
		case 2:
			 // Third-party rules mirror the guest case: unbound opens BindActivity, bound gets the
			 // Facebook tip; for others, a bound guest gets the bind tip and every other case gets
			 // the Facebook-only tip.
			 if (UserDateCacheUtil.isThirdLogin(mContext)) {
				  if (UserDateCacheUtil.isBind(mContext)) {
					  showBandTips(ResourcesUtil.getStringFormResouse(this, "wd_facebookbindtips")+UserDateCacheUtil.getLastLoginUser(mContext));
					  return;
				  }else {
					  Intent intent = new Intent(mContext,BindActivity.class);   
					  mContext.startActivity(intent);
				  }
				
			}else {	
				if (UserDateCacheUtil.isBind(mContext)) {
					if (UserDateCacheUtil.isGuestLogin(mContext)) {
						showBandTips(ResourcesUtil.getStringFormResouse(this, "wd_bindtips")+UserDateCacheUtil.getLastLoginUser(mContext));
						return;
					}
				}
				showBandTips(ResourcesUtil.getStringFormResouse(this, "wd_onlyfbbind"));  
			}
			break;	

		default:
			break;
		}
		
	}
	public void showBandTips(String tipsMsg){
		// A one-button dialog whose button only dismisses it; it is used for every refusal in
		// OfficialBind.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourcesUtil.getStringFormResouse(this, "wd_tips"));
		builder.setMessage(tipsMsg);
		builder.setPositiveButton(ResourcesUtil.getStringFormResouse(this, "wd_sure"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}

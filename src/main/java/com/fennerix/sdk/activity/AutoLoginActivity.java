/*
 * Shows a countdown screen for the cached account and logs that account in when the countdown
 * ends, unless the user steps in first. onCreate creates the handler, then initView picks the
 * account-type label and starts a java.util.Timer that ticks once a second on a background thread.
 * Each tick sends the remaining count to TimeCountHandler and then checks on the UI thread whether
 * the count has gone below zero. The switch-account button, the login-now button and onDestroy set
 * blogout and stop the timer, so the timed login no longer fires. The login route comes from
 * UserDateCacheUtil: guest, third-party by login-type string, or registered user. A successful
 * result goes to the static DkmCallBack, and then the screen finishes.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.callback.WDResultCallback;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.DKMResultCode;
import com.fennerix.sdk.helper.GooglePlusHelper;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 自动登录倒计时框
 *
 */

public class AutoLoginActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Activity mContext;
	/**
	 * Static, so every instance shares it; onCreate refreshes it, and the login listener reloads
	 * it if it is null.
	 */
	private static DkmCallBack<DkmLoginResult> mCallBack;
	/**
	 * Stops facebookLogin from starting a second request while one is pending; it is cleared on
	 * failure, just before ThirdLogin, and in the bind callback.
	 */
	public boolean facebookLogging=false;
	private TextView wd_tv_accounttype;
	private TextView wd_tv_accountname;
	private TextView wd_tv_counttime;
	private Button wd_btn_switchaccount;
	private Button wd_btn_login_now;
	/**
	 * Created in onCreate on the main thread, so its messages are handled there even when the
	 * timer thread sends them.
	 */
	private TimeCountHandler handler = null;
	private Timer sTimer = null;
	private TimerTask mTimerTask;
	/**
	 * Set on the UI thread when the user takes over or the screen is destroyed; once true, the end
	 * of the countdown skips the automatic login.
	 */
	private volatile boolean blogout = false;

	/**
	 * Request code that onActivityResult compares against to pass the sign-in result to
	 * GooglePlusHelper.
	 */
	private static int RC_SIGN_IN = 10001;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_autologin"));

		mContext=this;
		mCallBack = DKMConfigManager.getCallBack();
		// Must exist before initView, because initView starts the timer and every tick sends a
		// message to this handler.
		handler = new TimeCountHandler();

		Log.d("wd", "启动自动登录框");


		initView();
	}

	private void initView() {
		wd_tv_accounttype= (TextView) findViewById(ResourcesUtil.getViewID(mContext,"wd_tv_accounttype"));
		wd_tv_accountname= (TextView) findViewById(ResourcesUtil.getViewID(mContext,"wd_tv_accountname"));
		wd_tv_counttime= (TextView) findViewById(ResourcesUtil.getViewID(mContext,"wd_tv_counttime"));
		wd_btn_switchaccount= (Button) findViewById(ResourcesUtil.getViewID(mContext,"wd_btn_switchaccount"));
		wd_btn_login_now= (Button) findViewById(ResourcesUtil.getViewID(mContext,"wd_btn_login_now"));

		// Placeholder until the first tick, which the timer delays by one second.
		wd_tv_counttime.setText("(...)");


		//显示账号类型
		if (UserDateCacheUtil.isGuestLogin(mContext)){
			wd_tv_accounttype.setVisibility(View.VISIBLE);
			wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext,"wd_autologin_account_type1"));
		}else{
			// A third-party login type other than "2" or "6" leaves the label as the layout
			// defines it.
			if (UserDateCacheUtil.isThirdLogin(mContext)){
				if ( UserDateCacheUtil.getLoginType(mContext).equals("2")){
					wd_tv_accounttype.setVisibility(View.VISIBLE);
					wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext,"wd_autologin_account_type3"));
				}
				if ( UserDateCacheUtil.getLoginType(mContext).equals("6")){
					wd_tv_accounttype.setVisibility(View.VISIBLE);
					wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext,"wd_autologin_account_type4"));
				}

			}else{
				wd_tv_accounttype.setVisibility(View.VISIBLE);
				// A host matching this string selects a variant label; every other host gets the
				// standard registered-account label.
				if (ProxyConfig.getHost().equals("http://sdk.ab.vendor.example") ){
					wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext,"wd_autologin_account_type2fox"));
				}else{
					wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext,"wd_autologin_account_type2"));
				}

			}
		}


		setListener();

		Log.d("wd", "beginTimeTask start");
		beginTimeTask(mCallBack);

	}
	


	public void setListener() {
		wd_btn_switchaccount.setOnClickListener(new View.OnClickListener(){
			public void onClick(View clickView)
			{
				// Set before stopTimer, so a UI runnable already queued by a last tick sees it and
				// skips the login.
				blogout  = true;
				stopTimer();
				WDLogUtil.d("自动登录中点击切换账号按钮  onClick");
				// TimeCountHandler reacts to what == 2 by clearing the login state, switching
				// accounts and finishing; arg1 is only logged.
				Message msg1 = new Message();
				msg1.arg1 = 0;
				msg1.what = 2;
				handler.sendMessage(msg1);

			}
		});

		wd_btn_login_now.setOnClickListener(new View.OnClickListener(){
			public void onClick(View clickView)
			{
				// Same ordering as the switch button: it blocks any queued timed login, so only
				// this click logs in.
				blogout  = true;
				stopTimer();
				WDLogUtil.d("自动登录中点击立即登录按钮  onClick");
				// Uses the same branches as the end of the countdown, only without waiting.
				if (UserDateCacheUtil.isGuestLogin(mContext)){
					AutoLogin( GetLoginListener(AutoLoginActivity.this));

				}else{
					if (UserDateCacheUtil.isThirdLogin(mContext)){
						//第三方自动登陆
						AutoLogin();

					}else{

						//注册用户
						AutoLogin( GetLoginListener(AutoLoginActivity.this) );

					}
				}
			}
		});


	}

    /**
     * 第三方登录
     */
    public void AutoLogin() {

        //fb 登录
        if (UserDateCacheUtil.getLoginType(mContext).equals("2")){
            // Only types "2" and "6" start a login here; any other third-party type does nothing,
            // and both callers have already stopped the timer.
            AutoLoginLogic.facebookLogin(mContext);
        }

        //gg 登录
        if (UserDateCacheUtil.getLoginType(mContext).equals("6")){
            GooglePlusHelper.initGooglePlus(this);
        }
    }


    /**
     * 按缓存的账号类型自动登录
     * @param listener
     */
    public void AutoLogin( AkListener.onLoginListener listener) {

    	// Both branches store the given listener, so it always replaces whatever was registered
    	// before the request below starts.
    	if(ProxyConfig.getLoginListener() == null) {
			ProxyConfig.setLoginListener(listener);
		}else{
			ProxyConfig.setLoginListener(listener);
		}

        if (UserDateCacheUtil.isGuestLogin(mContext)){
            AKHttpUtil.GuestLogin(mContext);

        }else{
            if (UserDateCacheUtil.isThirdLogin(mContext)){
                //第三方自动登陆
                //fb 登录
                if (UserDateCacheUtil.getLoginType(mContext).equals("2")){
                    AutoLoginLogic.facebookLogin(mContext);
                }

                //gg 登录
                if (UserDateCacheUtil.getLoginType(mContext).equals("6")){
                    GooglePlusHelper.initGooglePlus(this);
                }

            }else{

                //注册用户
                String lastuser= UserDateCacheUtil.getLastLoginUser(mContext);
                // For a registered user, the password comes from the cache and is looked up by the
                // last username.
                String pass =UserDateCacheUtil.getPasswordByUsername(mContext, lastuser);
				// An empty cached username falls back to a guest login instead of sending an empty
				// account.
				if(lastuser.equals("")) {
					AKHttpUtil.GuestLogin(mContext);
				}else{
					AKHttpUtil.login(mContext, lastuser, pass, false);
				}

            }
        }
    }

	public void facebookLogin(){
		// Returns at once while an earlier Facebook login is still in progress.
		if (facebookLogging)return ;
		facebookLogging=true;
		ProgressBarUtil.showProgressBar(mContext);
		FBOpenApi.getInstance().initSdk(mContext);
		FBOpenApi.getInstance().FBlogin(
				"public_profile,user_friends,email"
				, new FacebookInterface.OnFacebookLoginListener() {

					@Override
					public void onFacebookLoginFinished(int state, String data) {


						if (state == FacebookInterface.SUCCESS) {
							FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());

							try {

								// A key missing from the result leaves its field as ""; for
								// example, a result with no "fb_private" key sends "" as
								// fb_private.
								JSONObject obj = new JSONObject(data);
								String appid = "";
								if (obj.has("appID")) {
									appid = obj.getString("appID");
								}
								String userID = "";
								if (obj.has("userID")) {
									userID = obj.getString("userID");
								}
								String tokenString = "";
								if (obj.has("tokenString")) {
									tokenString = obj.getString("tokenString");

								}
								String errorCode = "";
								if (obj.has("ErrorCode")) {
									errorCode = obj.getString("ErrorCode");
								}
								String fb_private = "";
								if (obj.has("fb_private")) {
									fb_private = obj.getString("fb_private");

								}
								// Final copies so the nested listener below can capture them.
								final String userId=userID;
								final String token=tokenString;
								final String fb_private_info=fb_private;

								//获取FBID号
								final TreeMap<String,Object> pMap = new TreeMap<String, Object>();
								// A second asynchronous step; the string it returns becomes
								// business_uid in the request map.
								FBOpenApi.getInstance().FBAccountBusinessId(new FacebookInterface.OnFacebookBusinessIdListener() {

									@Override
									public void onFacebookBusinessFinished(int state, String data) {

										// Outside bind mode, the Facebook identity is used for a
										// third-party login of type "2". In bind mode, it is
										// attached to the last cached account instead.
										if (!ProxyConfig.isBindMode()) {
											pMap.put("login_type", "2");
											pMap.put("partner_uid", userId);
											pMap.put("partner_name", "");
											pMap.put("business_uid", data);
											pMap.put("partner_token", token);
											pMap.put("fb_private", fb_private_info);
											// Cleared before the request, so a new Facebook login
											// can start while ThirdLogin is running.
											facebookLogging=false;
											AKHttpUtil.ThirdLogin(mContext,pMap);

										} else {

											//bing流程
											String uid = UserDateCacheUtil.getLastLoginUserId(mContext);
											String username = UserDateCacheUtil.getLastLoginUser(mContext);

											String bindingAccountType = UserDateCacheUtil.getLoginTypeStr(mContext);
											pMap.put("uid", uid);
											pMap.put("username", username);
											pMap.put("binding_type", "2");
											pMap.put("account_type", bindingAccountType);
											pMap.put("partner_uid", userId);
											pMap.put("partner_name", "");
											pMap.put("business_uid", data);
											pMap.put("partner_token", token);
											pMap.put("fb_private", fb_private_info);
											// Registered before BindV2 is called, so this callback
											// handles the bind result.
											ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {
												@Override
												public void onFinished(int state, UserData data) {

													facebookLogging = false;
													// Bind mode is switched off for every result; state
													// -1 reports failure, state 1 reports success with
													// the account fields, and any other state reports
													// nothing.
													ProxyConfig.setBindMode(false);
													WDLogUtil.d("wd", "绑定Facebook账号成功!");
													if (state == -1) {
														WDSdk.getInstance().getResultCallback().onResult(WDResultCallback.CODE_BINDACCOUNT_FAILURE, StringUtil.toJSON("{msg:'绑定失败'}"));
													} else if (state == 1) {
														JSONObject objInfo = new JSONObject();
														try {
															objInfo.put("uid", data.getUid());
															objInfo.put("account", data.getPassport());
															objInfo.put("token", data.getSessionid());
															objInfo.put("review", data.getReview());
															objInfo.put("fb_info", data.getFb_private());
														} catch (JSONException e) {
															e.printStackTrace();
														}
														WDLogUtil.d("wd", "绑定Facebook账号成功后赋值 == uid=" + objInfo.optString("uid"));

														WDSdk.getInstance().getResultCallback().onResult(WDResultCallback.CODE_BINDACCOUNT_SUCCESS, objInfo);
													}
												}
											});
											AKHttpUtil.BindV2(mContext, pMap);

										}
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// On failure the spinner is hidden and the guard is cleared, so the
							// user can try again after the toast.
							ProgressBarUtil.hideProgressBar(mContext);
							facebookLogging = false;
							String fbloginfail = ResourcesUtil.getStringFormResouse(mContext, "wd_fbloginfail");
							ToastUtil.showToast(mContext,fbloginfail);
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
			// Forwards the activity's start and stop to GooglePlusHelper.
			GooglePlusHelper.initGooglePlusOnstart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		GooglePlusHelper.initGooglePlusOnstop();
	}
	@Override
	protected void onDestroy() {
		// a closed or recreated screen no longer counts down to a login of its own
		blogout = true;
		stopTimer();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("wd", "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
		// Other request codes go only to the base class.
		if (requestCode == RC_SIGN_IN) {
			GooglePlusHelper.handleSignInResult(data);
		}

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}



	/**
	 * The parameter shadows the field of the same name; both callers pass this activity.
	 */
	private AkListener.onLoginListener GetLoginListener(final Context mContext){
        final AkListener.onLoginListener loginListener = new AkListener.onLoginListener() {

            public void onFinished(int state, UserData data) {

				// The static callback can be null here, so it is fetched again before use.
				if(mCallBack == null) {
					mCallBack = DKMConfigManager.getCallBack();
				}

				if(state == 1){

					// Guests get no account name. Other accounts show ":" followed by the passport
					// before the screen closes.
					if (UserDateCacheUtil.isGuestLogin(mContext)){
						wd_tv_accountname.setVisibility(View.GONE);
					}else{
						wd_tv_accountname.setVisibility(View.VISIBLE);
						wd_tv_accountname.setText(":"+data.getPassport());
					}

					JSONObject objInfo = new JSONObject();
					try {
						objInfo.put("uid", data.getUid());
						objInfo.put("account", data.getPassport());
						objInfo.put("token", data.getSessionid());
						objInfo.put("review", data.getReview());
						objInfo.put("fb_info", data.getFb_private());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					WDLogUtil.d("wd", "登录成功后：uid="+objInfo.optString("uid"));

					// The bind-tips check runs before the game is told of the login and before
					// this screen finishes.
					AutoLoginLogic.IsNeedBindTipsActivity(mContext);
					mCallBack.onCallback(new DkmLoginResult(DKMResultCode.SUCCESS
							, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_loginsuccess"), objInfo));

					finish();

				}else if(state == AKHttpApi.ACCOUNTORPWERROR) {
                    // For a wrong account or password, a dialog offers password recovery or
                    // continuing. The screen stays open and the countdown does not restart. Any
                    // other state is ignored.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(ResourcesUtil.getStringFormResouse(mContext,"wd_tips"));
                    builder.setMessage(ResourcesUtil.getStringFormResouse(mContext,"wd_inputpwerr"));
                    builder.setPositiveButton(ResourcesUtil.getStringFormResouse(mContext,"wd_recoveredpw"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到找回密码界面
                            Intent intent = new Intent(mContext,ForgetPasswrodActivity.class);
                            // Opens the recovery screen on top of this one without finishing it.
                            mContext.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"wd_continue"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }
            }
        };

		return loginListener;
    }



	/**
	 * Runs the countdown with a 1000 ms delay and a 1000 ms period, so the login fires on the
	 * fourth tick, about four seconds after start.
	 */
	private void beginTimeTask(final DkmCallBack<DkmLoginResult> callBack) {
		sTimer = new Timer();
		mTimerTask = new TimerTask() {
			// Trace: the ticks show 3, 2, 1 and 0. After the fourth tick the value is -1, which
			// ends the countdown.
			int timeValue = 3;
			@Override
			public void run() {
				Message msg1 = new Message();
				msg1.arg1 = timeValue;
				msg1.what = 1;
				handler.sendMessage(msg1);
				timeValue--;
				// The end check and any login run on the UI thread, because AutoLogin and the
				// login listener update views.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if(timeValue < 0) {

							// Stopped first, so no later tick can send another count or start a
							// second login.
							stopTimer();
								// Skipped if a button or onDestroy has already set blogout.
								if (!blogout) {
									if (UserDateCacheUtil.isGuestLogin(mContext)) {
										AutoLogin(GetLoginListener(AutoLoginActivity.this));

									} else {
										if (UserDateCacheUtil.isThirdLogin(mContext)) {
											//第三方自动登陆
											AutoLogin();

										} else {

											//注册用户
											AutoLogin(GetLoginListener(AutoLoginActivity.this));

										}
									}
								}
							// Nothing more is done for this tick; with the timer stopped, no
							// further ticks arrive.
							return;
						}
					}
				});
			}

		};

		// Starts the first tick one second after scheduling.
		if ( sTimer != null && mTimerTask != null )
			sTimer.schedule(mTimerTask, 1000, 1000);
	}
	/**
	 * Cancels and clears both the timer and the task. Because each is set to null, a repeated call
	 * does nothing.
	 */
	private void stopTimer(){

		if (sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/**
	 * Inner handler that reaches the activity's views and finish(); it runs on the main thread
	 * where onCreate created it.
	 */
	class TimeCountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what == 1 carries a countdown value in arg1 and only updates the label.
			if (msg.what == 1){
				WDLogUtil.d("beginTimeTask run = " + msg.arg1);
				wd_tv_counttime.setText("(" + msg.arg1 + ")");
			}


			if (msg.what == 2){
				WDLogUtil.d("关闭自动登录框 run = " + msg.arg1);
				// Clears the login state before asking WDSdk to switch accounts, then closes this
				// screen.
				ProxyConfig.setLoginState(false);
				WDSdk.getInstance().switchAccount();
				finish();
			}
		}
	}



}

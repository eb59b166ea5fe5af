/*
 * An abstract base for the SDK's account screens. onCreate runs a fixed template: layout, view
 * lookup, subclass listeners, logic, shared listeners, login callbacks, and finally a progress
 * dialog. Navigation always finishes the current screen, and back navigation reopens a remembered
 * activity class by name. The view helpers tolerate missing views, so one base serves several
 * layouts. Login and register results from ProxyConfig are sent to onFinishedLogin, which shows an
 * error or builds a JSON result for the game callback from DKMConfigManager.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.DKMResultCode;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.sdk.view.ProgressDialog;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WDBaseActivity extends BaseActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Set to this in onCreate before initView, so subclass hooks can use it during construction.
     */
    protected Context mContext;
    /**
     * Holds the class name of the screen that back navigation reopens; when it is null, back
     * navigation just finishes.
     */
    private String strOldActivity = null;
    protected ProgressDialog mDialog = null;
    protected RelativeLayout rl_wrong_tips;
    protected TextView tv_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView, because the hooks and the dialog creation use mContext.
        mContext = this;
        initView();
        // Runs after initView, so every newly created screen starts in login mode rather than bind
        // mode.
        ProxyConfig.setBindMode(false);
    }

    /**
     * "back" plays the left-in/right-out animation, and any other value keeps the default
     * transition; in both cases this screen finishes.
     */
    public void startActivity(Intent intent, final String direction) {
        super.startActivity(intent);
        if ("back".equals(direction)) {
            int left_in = ResourcesUtil.getAnimId(mContext, "wd_left_in");
            int right_out = ResourcesUtil.getAnimId(mContext, "wd_right_out");
            overridePendingTransition(left_in, right_out);
        }
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        int right_in = ResourcesUtil.getAnimId(mContext, "wd_right_in");
        int left_out = ResourcesUtil.getAnimId(mContext, "wd_left_out");
        overridePendingTransition(right_in, left_out);
        finish();
    }

    /**
     * The WDBaseActivity class itself is never stored. Only the name is kept, and
     * backtoOldActivity resolves it again with Class.forName.
     */
    protected void setOldActivity(Class<?> cls) {
        String strNewActivity = WDBaseActivity.class.getName();
        String strTempOldActivity = cls.getName();
        if (!strNewActivity.equals(strTempOldActivity)) {
            strOldActivity = strTempOldActivity;
        }
    }

    protected void backtoOldActivity() {
        ProxyConfig.setBindMode(false);
        // Reached when no subclass called setOldActivity, or when it passed WDBaseActivity.
        if (strOldActivity == null) {
            Log.e(TAG, "activity.finish() becasue strOldActivity is null!!!");
            finish();
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(mContext, Class.forName(strOldActivity));
            startActivity(intent, "back");
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }

    /**
     * The banner and its text view are looked up on first use, which also makes them visible. The
     * method returns false when the layout lacks either view, so callers can tell that the message
     * was not shown.
     */
    protected boolean showLoginMessage(String message) {
        if (rl_wrong_tips == null)
            rl_wrong_tips = (RelativeLayout) this.SafeSetVisible("wd_rl_wrong_tips", View.VISIBLE);
        if (tv_message == null)
            tv_message = (TextView) this.SafeSetVisible("wd_tv_message", View.VISIBLE);
        if (rl_wrong_tips == null || tv_message == null)
            return false;
        rl_wrong_tips.setVisibility(View.VISIBLE);
        tv_message.setVisibility(View.VISIBLE);
        tv_message.setText(message);
        return true;
    }

    protected void facebookLogin(Activity activity) {
        AutoLoginLogic.facebookLogin(activity);
    }

    /**
     * The layout must be loaded before findViewById can find any views. setBaseListener runs after
     * setListener, so a shared handler replaces a subclass handler on the same view name. The
     * dialog is created last and can be set to null later by onFinishedLogin.
     */
    protected void initView() {
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        setBaseListener();//基本的绑定类型的点击事件都在这里
        setLoginListener();
        mDialog = ProgressDialog.createDialog(mContext);
        mDialog.setMessage("");
    }


    /**
     * set all click event 
     */
    protected abstract void setListener();

    /**
     * do business logic
     */
    protected abstract void processLogic();

    /**
     * init view in activity
     */
    protected abstract void findViewById();

    /**
     * load ui
     */
    protected abstract void loadViewLayout();

    /**
     * set base listener
     */
    protected void setBaseListener() {
        // The error banner starts hidden; showLoginMessage is what reveals it.
        SafeSetVisible("wd_rl_wrong_tips", View.GONE);
        SafeSetListener("wd_iv_back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backtoOldActivity();
            }
        });

        SafeSetListener("wd_iv_setting", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccountSettingActivity.class);
                startActivity(intent);
            }
        });

        // This only shows a toast; WDGoogleBaseActivity and SettingFirstLoginActivity register
        // their own handler on the same view after calling super.
        SafeSetListener("wd_tv_bottom_google", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(mContext, "您点击了Google登录按钮！");
            }
        });

        SafeSetListener("wd_tv_bottom_facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLogin((Activity) mContext);
            }
        });

        SafeSetListener("wd_iv_gotologin", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backtoOldActivity();
            }
        });

        SafeSetListener("wd_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns null when the name resolves to id 0 or the layout has no such view. Exceptions are
     * printed and not rethrown, so a missing view never stops initView.
     */
    protected View SafeSetListener(String name, View.OnClickListener listener) {
        View vw = null;
        try {
            int _id = ResourcesUtil.getViewID(this, name);
            if (_id != 0) {
                vw = findViewById(_id);
            }
            if (vw != null) {
                vw.setOnClickListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vw;
    }

    /**
     * Works the same way as SafeSetListener: a missing view or id 0 gives null, and the visibility
     * is left untouched.
     */
    protected View SafeSetVisible(String name, int visible) {
        View vw = null;
        try {
            int _id = ResourcesUtil.getViewID(this, name);
            if (_id != 0) {
                vw = findViewById(_id);
            }
            if (vw != null) {
                vw.setVisibility(visible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vw;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backtoOldActivity runs first, and then super also handles the key as a normal back
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backtoOldActivity();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    //注册登录、注册和修改密码的回调
    protected void setLoginListener() {
        AkListener.onLoginListener loginListener = new AkListener.onLoginListener() {
            @Override
            public void onFinished(int code, UserData data) {
                onFinishedLogin(code, data);
            }
        };
        AkListener.onRegisterListener registerListener = new AkListener.onRegisterListener() {
            @Override
            public void onFinished(int code, UserData data) {
                onFinishedLogin(code, data);
            }
        };
        // Only code 1 is handled here: it opens AccountLoginActivity with the account and password
        // taken from the result, using the back animation, and finishes this screen.
        AkListener.onChangePasswordListener changePasswordListener = new AkListener.onChangePasswordListener() {
            @Override
            public void onFinished(int code, UserData data) {
                if (code == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AccountLoginActivity.class);
                    intent.putExtra("account", data.getPassport());
                    intent.putExtra("password", data.getPassword());
                    startActivity(intent, "back");
                }
            }
        };
        // These are registered during each screen's initView, after the subclass's setListener has
        // run.
        ProxyConfig.setLoginListener(loginListener);
        ProxyConfig.setRegisterLitener(registerListener);
        ProxyConfig.setChangePassword(changePasswordListener);
    }

    /**
     * The dialog is dismissed and set to null first whatever the outcome. Failure shows the
     * error-code text in the banner; success closes all activities and sends uid, account, token,
     * review and fb_info to the game callback.
     */
    private void onFinishedLogin(int code, UserData data) {//登录回来后的操作
        //取消进度条
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        //获取游戏的登录回调
        DkmCallBack callBack = DKMConfigManager.getCallBack();
        if (code != 1) {
            showLoginMessage(AKHttpApi.ErroCodeMsg(code));
        } else {
            closeAllActivity(WDBaseActivity.this.mContext);
            //执行完后回调给用户
            JSONObject dataInfo = new JSONObject();
            try {
                dataInfo.put("uid", data.getUid());
                dataInfo.put("account", data.getPassport());
                dataInfo.put("token", data.getSessionid());
                dataInfo.put("review", data.getReview());
                dataInfo.put("fb_info", data.getFb_private());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("wd", "第三方登录成功并回调");
            // The success message is resolved through the activity held by WDSdk rather than
            // through mContext.
            callBack.onCallback(new DkmLoginResult(DKMResultCode.SUCCESS, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_loginsuccess"), dataInfo));
        }
    }


}

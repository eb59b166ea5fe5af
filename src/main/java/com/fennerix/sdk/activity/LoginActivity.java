/*
 * Shows the SDK's account login screen, fills it from accounts saved on the device, and turns the
 * outcome of a login request into a callback result. onCreate inflates the layout, then initView
 * binds the views, sets the click and focus handlers in setListener, fills the fields in
 * processLogic, and registers a login listener with ProxyConfig. A login click checks the input
 * and calls AKHttpUtil.login while a progress dialog shows. The listener's onFinished then closes
 * that dialog and either reports success to the DkmCallBack or offers password recovery. The
 * saved-account dropdown is built from mAllUsers the first time it is opened.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.AppUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.DKMResultCode;
import com.fennerix.sdk.adapter.LoginAdapter;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.sdk.view.ProgressDialog;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    private EditText mAccountEditText, mPasswordEditText;
    /**
     * Saved accounts from AppUtil.getAllUserData. processLogic loads them, and the first dropdown
     * click reloads them before the popup is built.
     */
    private ArrayList<UserData> mAllUsers;
    /**
     * Progress dialog for a login in flight. The login click sets it and onFinished clears it, so
     * it is null when no login is waiting.
     */
    private ProgressDialog mDialog = null;
    public final static int CHANGEPASSWORD_REQUEST_CODE = 0x22;// 密码修改成功请求码
    public final static int REGISTER_REQUEST_CODE = 0x33; // 注册的请求码
    private ImageView iv_more, iv_account_delete, iv_password_delete;
    private ImageView wd_change_password;
    private LinearLayout m_ll_userName, m_ll_userPwd;
    private Activity context;
    private TextView mRegisterButton, mGuestRegisterBtn;
    /**
     * Account dropdown. It stays null until the first click on iv_more finds saved accounts; later
     * clicks only show or hide it.
     */
    private PopupWindow popView;
    private LoginAdapter dropDownAdapter;
    private Button mLoginButton;
    private Button mFbLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view below are looked up by resource name through ResourcesUtil, so
        // the names must match the host app's resources.
        setContentView(ResourcesUtil.getLayoutId(this, "wd_login"));
        context = this;
        initView();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        m_ll_userName = (LinearLayout) findViewById(ResourcesUtil.getViewID(context, "wd_login_ll_username"));
        m_ll_userPwd = (LinearLayout) findViewById(ResourcesUtil.getViewID(context, "wd_login_ll_password"));
        mAccountEditText = (EditText) findViewById(ResourcesUtil.getViewID(context, "et_username"));
        mPasswordEditText = (EditText) findViewById(ResourcesUtil.getViewID(context, "et_pwd"));
        mFbLoginBtn = (Button) findViewById(ResourcesUtil.getViewID(context, "btn_fblogin"));
        mLoginButton = (Button) findViewById(ResourcesUtil.getViewID(context, "btn_login"));
        mRegisterButton = (TextView) findViewById(ResourcesUtil.getViewID(context, "btn_register"));
        mGuestRegisterBtn = (TextView) findViewById(ResourcesUtil.getViewID(context, "btn_guestregister"));
        iv_more = (ImageView) findViewById(ResourcesUtil.getViewID(context, "wd_login_iv_more"));
        iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(context, "wd_iv_account_delete"));
        iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(context, "wd_iv_password_delete"));
        wd_change_password = (ImageView) findViewById(ResourcesUtil.getViewID(context, "wd_change_password"));

        setEditTextWithDelete(mAccountEditText, iv_account_delete);
        setEditTextWithDelete(mPasswordEditText, iv_password_delete);

        setListener();
        processLogic();
        
        // The listener handles three cases. Code 1 is success. AKHttpApi.ACCOUNTORPWERROR opens
        // the recovery dialog. Any other code only closes the progress dialog.
        ProxyConfig.setLoginListener(new AkListener.onLoginListener() {
            @Override
            public void onFinished(int code, UserData mUserData) {
                // The progress dialog is closed and cleared first, whatever the result, so a
                // failed login does not leave the screen blocked.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                
                DkmCallBack dkmCallBack = DKMConfigManager.getCallBack();
                if (code == 1) {
                    // The SDK activities are closed before the result is sent, so the game gets
                    // control back with the login screens gone.
                    closeAllActivity(context);
                    JSONObject data = new JSONObject();
                    // Success data keys map from UserData: uid, account from the passport, token
                    // from the session id, review, and fb_info from the Facebook data. If put
                    // throws, the stack trace is printed and the partly filled object is still
                    // sent.
                    try {
                        data.put("uid", mUserData.getUid());
                        data.put("account", mUserData.getPassport());
                        data.put("token", mUserData.getSessionid());
                        data.put("review", mUserData.getReview());
                        data.put("fb_info", mUserData.getFb_private());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DkmLoginResult result = new DkmLoginResult(DKMResultCode.SUCCESS, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_loginsuccess"),data);
                    dkmCallBack.onCallback(result);
                } else if (code == AKHttpApi.ACCOUNTORPWERROR) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_tips"));
                    builder.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_inputpwerr"));
                    // The positive button opens ForgetPasswrodActivity with the trimmed account as
                    // "userName" so the recovery screen starts filled in, then finishes this
                    // screen.
                    builder.setPositiveButton(
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_recoveredpw"),
                            new DialogInterface.OnClickListener() {
        
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, ForgetPasswrodActivity.class);
                                    intent.putExtra("userName", mAccountEditText.getText().toString().trim());
                                    context.startActivity(intent);
                                    finish();
                                }
                            });
        
                    // The negative button only closes the dialog and keeps this screen, so the
                    // user can type the password again.
                    builder.setNegativeButton(
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_continue"),
                            new DialogInterface.OnClickListener() {
        
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });

    }

    /**
     * Builds the dropdown as a ListView inside a PopupWindow as wide as the username row. The
     * width comes from getWidth, so it must run after layout, which a click guarantees. The
     * adapter is created while popView may still be null and gets the new window through
     * setPopView afterwards, which lets a chosen row close the popup.
     */
    private void initPopView() {
        ArrayList<UserData> userFilterData = getFilterUserData();
        dropDownAdapter = new LoginAdapter(null, "LoginActivity", this, userFilterData, mAccountEditText,
                mPasswordEditText, m_ll_userName, m_ll_userPwd, iv_password_delete, null, iv_more, popView);
        ListView mListView = new ListView(this);
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setFocusable(false);
        mListView.setAdapter(dropDownAdapter);
        popView = new PopupWindow(mListView, m_ll_userName.getWidth(), LayoutParams.WRAP_CONTENT, true);
        popView.setFocusable(true);
        // Outside touch plus a background drawable lets a tap outside the list close the popup.
        popView.setOutsideTouchable(true);
        int item_bg = ResourcesUtil.getDrawableId(this, "wd_login_dropdown_item_bg");
        Drawable drawable = this.getResources().getDrawable(item_bg);
        popView.setBackgroundDrawable(drawable);
        dropDownAdapter.setPopView(popView);
        dropDownAdapter.notifyDataSetChanged();
    }

    /**
     * 设置页面的监听事件
     */
    public void setListener() {
        // The first click with saved accounts builds the popup and shows it under the username
        // row. Later clicks toggle it. With no saved accounts the click does nothing and popView
        // stays null.
        iv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popView != null) {
                    if (!popView.isShowing()) {
                        popView.showAsDropDown(m_ll_userName);
                    } else {
                        popView.dismiss();
                    }
                } else {
                    mAllUsers = AppUtil.getAllUserData(context);
                    if (mAllUsers != null && mAllUsers.size() > 0) {
                        initPopView();
                        if (!popView.isShowing()) {
                            popView.showAsDropDown(m_ll_userName);
                        } else {
                            popView.dismiss();
                        }
                    }
                }
            }
        });

        mLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so a password of only spaces counts as empty and is
                // rejected before any request.
                String userName = mAccountEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_inputaccout"));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_inputpw"));
                    return;
                }

                // The request is sent first and the progress dialog is set up after it. onFinished
                // uses mDialog to close it.
                AKHttpUtil.login(context, userName, password, false);
                mDialog = ProgressDialog.createDialog(context);
                mDialog.setMessage(ResourcesUtil.getStringFormResouse(context, "wd_userlogin"));
                mDialog.show();

            }
        });

        // The clear icon shows only while the account field has focus and holds non-blank text.
        // Leaving the field always hides it.
        mAccountEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = mAccountEditText.getText().toString().trim();
                if (hasFocus && !account.equals("")) {
                    iv_account_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_account_delete.setVisibility(View.GONE);
                }
            }
        });
        
        mFbLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoLoginLogic.facebookLogin(LoginActivity.this);
            }
        });
        mRegisterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is started for a result with REGISTER_REQUEST_CODE, and then this
                // screen is finished.
                Intent intent = new Intent(context, RegistertActivity.class);
                startActivityForResult(intent, REGISTER_REQUEST_CODE);
                finish();
            }
        });
        mGuestRegisterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login is sent and this screen closes at once, with no progress dialog.
                AKHttpUtil.GuestLogin(LoginActivity.this);
                finish();
            }
        });

        wd_change_password.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChangePasswordActivity.class);
                startActivityForResult(intent, REGISTER_REQUEST_CODE);
                finish();
            }
        });

    }

    /**
     * 获取过滤后的账号数据
     */
    private ArrayList<UserData> getFilterUserData() {
        ArrayList<UserData> userFilterData = new ArrayList<UserData>();
        Iterator<UserData> iterator = mAllUsers.iterator();
        while (iterator.hasNext()) {
            UserData userData = iterator.next();
            userFilterData.add(userData);
        }
        return userFilterData;
    }

    /**
     * 手机号格式验证
     */
    @Override
    protected boolean isMobileNumCorrect(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            return Pattern.compile("^[1][\\d]{10}$").matcher(mobile).find();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 返回事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back skips super.onKeyDown, so the base class does not handle Back
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /* data为空对于返回键直接返回情况的判断* */
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // 用户名和密码
            String userName = data.getStringExtra("registerName");
            String password = data.getStringExtra("password");
            mAccountEditText.setText(userName);
            mPasswordEditText.setText(password);
            WDLogUtil.d("register success : userName = " + userName);
        }
    }

    /**
     * Loads saved accounts, hides the dropdown arrow and both clear icons when there are none,
     * then fills the form from the first saved account if its passport is non-null.
     */
    public void processLogic() {
        mAllUsers = AppUtil.getAllUserData(context);
        ArrayList<UserData> filterUsers = getFilterUserData();
        if (filterUsers == null || (filterUsers != null && filterUsers.size() < 1)) {
            iv_more.setVisibility(View.GONE);
            iv_account_delete.setVisibility(View.GONE);
            iv_password_delete.setVisibility(View.GONE);
        }
        UserData firstUserData = getFirstUserData();
        if (firstUserData != null && firstUserData.getPassport() != null) {
            setTextByUserData(firstUserData);
        }
    }

    /**
     * 用用户信息填充账号和密码输入框
     * 
     * @param user
     */
    private void setTextByUserData(UserData user) {
        // 用户名
        String lastLoginUserName = user.getPassport();
        // 该用户保存的密码
        String passwordByUsername = user.getPassword();
        WDLogUtil.d("lastLoginUserName = " + lastLoginUserName);
        // Both fields are set before the emptiness checks, so a null or empty saved password still
        // overwrites the password field.
        mAccountEditText.setText(lastLoginUserName);
        mPasswordEditText.setText(passwordByUsername);
        if (!TextUtils.isEmpty(lastLoginUserName)) {
            mAccountEditText.setText(lastLoginUserName);
            if (!TextUtils.isEmpty(passwordByUsername)) {
                mPasswordEditText.setText(passwordByUsername);
            }
        }
        // The clear icons are hidden after filling, even though the fields now hold text. The
        // focus listener shows the account icon again when needed.
        iv_account_delete.setVisibility(View.GONE);
        iv_password_delete.setVisibility(View.GONE);
    }

    /**
     * 获取账号列表中的第一个用户
     */
    private UserData getFirstUserData() {
        UserData lastUser = null;
        ArrayList<UserData> users = new ArrayList<UserData>();
        Iterator<UserData> iterator = mAllUsers.iterator();
        while (iterator.hasNext()) {
            UserData urData = iterator.next();
            if (lastUser == null) {
                lastUser = urData;
            }
            users.add(urData);
        }
        return lastUser;
    }
}

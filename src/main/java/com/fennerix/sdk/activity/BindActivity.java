/*
 * Lets a signed-in guest or third-party user attach a username, password and optional email to
 * their current account. onCreate builds the form through initView, which wires the clear and
 * show-password icons and registers a bind callback with ProxyConfig. The register button passes
 * the trimmed field text to userNameBind, which validates it and hands off to OfficialBind.
 * OfficialBind reads the cached last login (uid, name and login type) from UserDateCacheUtil, then
 * either sends a BindV2 request or shows a dialog. A result code of 1 reaching the callback moves
 * the user to LoginActivity and closes this screen.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.framework.util.VerifyUtil;
import com.fennerix.util.base.ResourcesUtil;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Wonderent绑定页面
 */
public class BindActivity extends BaseActivity {

    private EditText et_account;
    private EditText et_pwd;
    private EditText et_mail;
    private Button btn_register;
    private ImageView wd_back_arrow;
    private ImageView wd_iv_account_delete;
    private ImageView wd_iv_mail_delete;
    private ImageView wd_iv_pwd_delete;
    private ImageView wd_iv_pwd_see;
    /**
     * Holds this activity itself and is set first in onCreate; initView and the validation methods
     * read it, so it must be assigned before them.
     */
    private Activity mContext;
    private ArrayList<UserData> mAllUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, whose view lookups pass mContext to ResourcesUtil.
        this.mContext = this;
        initView();
        setListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Layout and view ids are resolved by name at run time through ResourcesUtil, so these
        // string names must match the layout resources exactly.
        setContentView(ResourcesUtil.getLayoutId(this, "wd_login_bind"));

        this.et_account = (EditText) findViewById(ResourcesUtil.getViewID(this.mContext, "et_account"));
        this.et_pwd = (EditText) findViewById(ResourcesUtil.getViewID(this.mContext, "et_pwd"));
        this.et_mail = (EditText) findViewById(ResourcesUtil.getViewID(this.mContext, "et_mail"));
        this.btn_register = (Button) findViewById(ResourcesUtil.getViewID(this.mContext, "btn_register"));
        this.wd_back_arrow = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_back_arrow"));
        this.wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_account_delete"));
        this.wd_iv_pwd_delete = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_pwd_delete"));
        this.wd_iv_mail_delete = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_mail_delete"));
        this.wd_iv_pwd_see = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_pwd_see"));

        // Each field is paired with its clear icon through the base class helper.
        setEditTextWithDelete(et_account, wd_iv_account_delete);
        setEditTextWithDelete(et_pwd, wd_iv_pwd_delete);
        setEditTextWithDelete(et_mail, wd_iv_mail_delete);

        // setListener runs here and again from onCreate after initView returns; setOnClickListener
        // keeps only the latest listener per view, so each view ends with one handler.
        setListener();

        // Registers the bind-result callback with ProxyConfig each time the layout is built; the
        // callback captures this activity instance.
        ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {

            @Override
            public void onFinished(int code, UserData user) {
                // Only a code of 1 navigates; any other code leaves this screen open and
                // unchanged.
                if (code == 1) {
                    // 绑定成功，调用登录页面
                    Intent intent = new Intent(BindActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                    // Finishing right after the launch closes the bind form, so back does not
                    // return to it.
                    finish();
                }
            }
        });

        // 设置 hint
        if (getChangeTexthint()) {
            // Runs only when getChangeTexthint returns true; all three fields get the same
            // argument.
            setEditTextHint(et_account, 11);
            setEditTextHint(et_pwd, 11);
            setEditTextHint(et_mail, 11);
        }

    }

    /**
     * 监听
     */
    public void setListener() {

        this.et_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.et_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        this.wd_iv_pwd_see.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the password field between hidden and visible text, swapping the eye
                // icon between the wd_see and wd_nosee resources.
                BindActivity.this.setPasswordTransformat(BindActivity.this.et_pwd, BindActivity.this.wd_iv_pwd_see,
                        "wd_see", "wd_nosee");
            }
        });

        this.et_mail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.btn_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed before validation, so surrounding spaces never count toward
                // the length limits; for example " abc123 " is checked as six characters.
                String account = BindActivity.this.et_account.getText().toString().trim();
                String password = BindActivity.this.et_pwd.getText().toString().trim();
                String mail = BindActivity.this.et_mail.getText().toString().trim();
                // The constant 1 is passed as the bindsdk argument of userNameBind.
                BindActivity.this.userNameBind(account, password, mail, 1);
            }
        });
        this.wd_back_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to AutoLoginWelActivity and closes this form.
                Intent intent = new Intent(BindActivity.this, AutoLoginWelActivity.class);
                startActivityForResult(intent, 0);
                finish();
            }
        });
    }

    /**
     * 校验输入后调用 OfficialBind
     *
     * @param username 用户名
     * @param password 密码
     * @param mail     用户注册邮箱
     * @param bindsdk  渠道
     */
    private void userNameBind(String username, String password, String mail, int bindsdk) {

        // Checks run in a fixed order and stop at the first failure, showing one tip: empty
        // account, empty password, account length, password length, then email format.
        if (TextUtils.isEmpty(username)) {
            String tips = ResourcesUtil.getStringFormResouse(this.mContext, "wd_inputaccout");
            AKHttpUtil.showTipsforString(tips);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            String tips = ResourcesUtil.getStringFormResouse(this.mContext, "wd_inputpw");
            AKHttpUtil.showTipsforString(tips);
            return;
        }

        // The account must be 6 to 18 characters inclusive; for example "abcde" (5 characters) and
        // any 19-character name both show wd_accferror.
        if (username.length() < 6 || username.length() > 18) {
            String tips = ResourcesUtil.getStringFormResouse(this, "wd_accferror");
            AKHttpUtil.showTipsforString(tips);
            return;
        }

        // The password must be 6 to 16 characters inclusive, so a 17-character password is
        // rejected here.
        if (password.length() < 6 || password.length() > 16) {
            String tips = ResourcesUtil.getStringFormResouse(this, "wd_pwferror");
            AKHttpUtil.showTipsforString(tips);
            return;
        }
        // Email is optional: an empty value skips the format check, and only a non-empty value
        // must pass VerifyUtil.isEmail.
        if (!TextUtils.isEmpty(mail) && !VerifyUtil.isEmail(mail)) {
            String tips = ResourcesUtil.getStringFormResouse(this, "wd_emailformaterro");
            AKHttpUtil.showTipsforString(tips);
            return;
        }

        // Reached only when every check passes; the bindsdk value travels on as OfficialBind's
        // reback parameter.
        this.OfficialBind(username, password, mail, bindsdk);

    }

    /**
     * 官方账号绑定
     */
    public void OfficialBind(String username, String password, String mail, int reback) {

        // All three values come from the cache of the last login, not from the form; the form
        // supplies only the new credentials.
        String wd_web_id = UserDateCacheUtil.getLastLoginUserId(this.mContext);
        String oldName = UserDateCacheUtil.getLastLoginUser(this.mContext);
        String bindsdk = UserDateCacheUtil.getLoginType(this.mContext);

        // TreeMap keeps the request keys in sorted order.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("uid", wd_web_id);
        params.put("username", oldName);

        // An empty cached uid or name means there is no current account to bind to, so a dialog is
        // shown and nothing is sent.
        if (oldName.equals("") || wd_web_id.equals("")) {
            String tips = ResourcesUtil.getStringFormResouse(this, "wd_accountbindfail");
            showBandTips(tips);
            return;
        }
        // Guest and third-party logins build identical params and differ only in the tip used when
        // the account is already bound. If the cached login is neither, no request is sent and no
        // tip is shown.
        if (UserDateCacheUtil.isGuestLogin(this.mContext)) {
            if (!UserDateCacheUtil.isBind(this.mContext)) {

                params.put("banding_username", username);
                params.put("banding_email", mail);
                params.put("banding_password", password);
                // binding_type is always "1" here, while account_type carries the cached login
                // type.
                params.put("binding_type", "1");
                params.put("account_type", bindsdk);
                AKHttpUtil.BindV2(this, params);

            } else {

                // The tip is the resource text followed directly by the cached user name, with no
                // separator added.
                String tips = ResourcesUtil.getStringFormResouse(this, "wd_bindtips")
                        + UserDateCacheUtil.getLastLoginUser(this.mContext);
                showBandTips(tips);
            }

        } else if (UserDateCacheUtil.isThirdLogin(mContext)) {
            // 用于第三方账号的绑定
            if (!UserDateCacheUtil.isBind(this.mContext)) {
                params.put("banding_username", username);
                params.put("banding_email", mail);
                params.put("banding_password", password);
                params.put("binding_type", "1");
                params.put("account_type", bindsdk);
                AKHttpUtil.BindV2(this, params);
            } else {

                String tips = ResourcesUtil.getStringFormResouse(this, "wd_facebookbindtips")
                        + UserDateCacheUtil.getLastLoginUser(this.mContext);
                showBandTips(tips);
            }
        }

    }

    /**
     * Shows a titled dialog with one confirm button that only dismisses it; this class uses it for
     * the empty-cache and already-bound tips.
     */
    public void showBandTips(String msg) {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle(ResourcesUtil.getStringFormResouse(this, "wd_tips"));
        builer.setMessage(msg);
        builer.setPositiveButton(ResourcesUtil.getStringFormResouse(this, "wd_sure"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builer.create().show();
    }
}

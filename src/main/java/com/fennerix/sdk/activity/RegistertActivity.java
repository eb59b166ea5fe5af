/*
 * Collects an account name, password and optional email, checks their format on the device, and
 * sends a registration request through AKHttpUtil.Register. onCreate inflates the layout, initView
 * binds the fields with their clear icons and may replace the hints, and setListener wires the
 * show-password toggle, the register button and the back arrow. Both the back arrow and the Back
 * key return to a new LoginActivity and finish this screen, so there is a single path back to
 * login.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.VerifyUtil;
import com.fennerix.util.base.ResourcesUtil;

/**
 * 注册
 */
public class RegistertActivity extends BaseActivity implements OnClickListener {
    private EditText et_account, et_pwd, et_mail;
    private Button btn_register;
    private Activity mContext;
    private ImageView wd_iv_mail_delete, wd_iv_account_delete, wd_iv_pwd_delete, wd_iv_pwd_see;
    private ImageView wd_back_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ResourcesUtil.getLayoutId(this, "wd_register"));
        /* 1.初始化界面* */
        initView();
        /* 2.设置监听事件 * */
        setListener();
    }

    protected void initView() {
        et_account = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_account"));
        et_pwd = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_pwd"));
        et_mail = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_mail"));
        btn_register = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_register"));
        wd_back_arrow = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_back_arrow"));
        wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_delete"));
        wd_iv_pwd_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_pwd_delete"));
        wd_iv_mail_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_mail_delete"));
        wd_iv_pwd_see = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_pwd_see"));

        setEditTextWithDelete(et_account, wd_iv_account_delete);
        setEditTextWithDelete(et_pwd, wd_iv_pwd_delete);
        setEditTextWithDelete(et_mail, wd_iv_mail_delete);

        // When getChangeTexthint allows it, all three hints are replaced through setEditTextHint
        // with the same argument, 11.
        if (getChangeTexthint()) {
            setEditTextHint(et_account, 11);
            setEditTextHint(et_pwd, 11);
            setEditTextHint(et_mail, 11);
        }
    }

    public void setListener() {
        et_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        et_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        wd_iv_pwd_see.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches how et_pwd shows its text through setPasswordTransformat,
                // which gets the icon to update and the two drawable names "wd_see" and
                // "wd_nosee".
                setPasswordTransformat(RegistertActivity.this.et_pwd, wd_iv_pwd_see, "wd_see", "wd_nosee");
            }
        });

        et_mail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are trimmed before checking, so surrounding spaces do not count
                // toward the length limits.
                String userName = et_account.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                String mail = et_mail.getText().toString().trim();
                userNameRegister(userName, password, mail);
            }
        });
        
        wd_back_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity with request code 0 and closes this screen. The Back key
                // does the same through onKeyDown.
                Intent intent = new Intent(RegistertActivity.this,LoginActivity.class);
                RegistertActivity.this.startActivityForResult(intent, 0);
                finish();
            }
        });
    }

    /**
     * 帐号注册
     */
    private void userNameRegister(final String userName, final String passWord, final String email) {
        if (TextUtils.isEmpty(userName)) {
            AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(this, "wd_inputaccout"));
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(this, "wd_inputpw"));
            return;
        }

        if (userName.length() < 6 || userName.length() > 18) {
            AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(this, "wd_accferror"));
            return;
        }
        if (passWord.length() < 6 || passWord.length() > 16) {
            AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(this, "wd_pwferror"));
            return;
        }
        if (!TextUtils.isEmpty(email) && !VerifyUtil.isEmail(email)) {
            AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(this, "wd_emailformaterro"));
            return;
        }
        AKHttpUtil.Register(this, userName, passWord, email);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens a new LoginActivity and finishes this screen. Returning true consumes the
            // key, so the default Back handling does not also run.
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}

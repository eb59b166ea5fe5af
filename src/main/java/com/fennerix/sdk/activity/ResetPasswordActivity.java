/*
 * A password-change screen for the account settings flow. WDBaseActivity.onCreate runs
 * loadViewLayout, findViewById, setListener and processLogic in that order. The reset button reads
 * the three trimmed fields and checks them locally. Only when every check passes does it start
 * AKHttpUtil.ChangePassword. Results come back through ProxyConfig's change-password listener; the
 * base class's setLoginListener runs after setListener and registers its own such listener, so
 * which one ends up receiving a result depends on ProxyConfig.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.util.base.ResourcesUtil;

public class ResetPasswordActivity extends WDBaseActivity {

	private EditText wd_et_account;
	private EditText wd_et_old_password;
	private EditText wd_et_new_password;
	
	private ImageView wd_iv_account_delete;
	private ImageView wd_iv_old_password_delete;
	private ImageView wd_iv_new_password_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, where initView has already built the screen; it only
		// sets the target for the back key and the wd_iv_back button, which is
		// AccountSettingActivity.
		setOldActivity(AccountSettingActivity.class);
	}

	@Override
	protected void loadViewLayout() {
		// The layout is resolved by name at runtime through ResourcesUtil instead of through a
		// generated R constant.
		setContentView(ResourcesUtil.getLayoutId(this,"wd_activity_reset_password"));
	}

	@Override
	protected void findViewById() {
        wd_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mContext,"wd_et_account"));
        wd_et_old_password = (EditText) findViewById(ResourcesUtil.getViewID(mContext,"wd_et_old_password"));
        wd_et_new_password = (EditText) findViewById(ResourcesUtil.getViewID(mContext,"wd_et_new_password"));
        
        wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext,"wd_iv_account_delete"));
        wd_iv_old_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext,"wd_iv_old_password_delete"));
        wd_iv_new_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext,"wd_iv_new_password_delete"));
        // The same hint adjustment is applied again in processLogic; both depend on
        // getChangeTexthint returning true.
        if (getChangeTexthint()==true) {
            setEditTextHint(wd_et_account,11);
            setEditTextHint(wd_et_old_password,11);
            setEditTextHint(wd_et_new_password,11);
        }
	}

	@Override
	public void processLogic() {
		if (getChangeTexthint()==true) {
			setEditTextHint(wd_et_account,11);
			setEditTextHint(wd_et_old_password,11);
			setEditTextHint(wd_et_new_password,11);
		}
		
		// Each input field is paired with its clear icon through the base helper.
		setEditTextWithDelete(wd_et_account, wd_iv_account_delete);
		setEditTextWithDelete(wd_et_old_password, wd_iv_old_password_delete);
		setEditTextWithDelete(wd_et_new_password, wd_iv_new_password_delete);
	}

	@Override
	public void setListener() {
		// If the layout has no view named wd_btn_reset, SafeSetListener does nothing and returns
		// null, so the button simply never responds.
		SafeSetListener("wd_btn_reset",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = wd_et_account.getText().toString().trim();
				String old_password = wd_et_old_password.getText().toString().trim();
				String new_password = wd_et_new_password.getText().toString().trim();
				userNameChangePassword(account, old_password, new_password);
			}
		});

		// Any code other than 1 is shown in the inline error banner; code 1 is not handled here.
		ProxyConfig.setChangePassword(new AkListener.onChangePasswordListener() {
			@Override
			public void onFinished(int code, final UserData data) {
				if (code != 1) {
					showLoginMessage(AKHttpApi.ErroCodeMsg(code));
				}
			}
		});
	}

	public void onClick(View v) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * The checks run in order and the first one that fails decides the message; for example, an
	 * empty old password wins over a 3-character account. The old password gets only an emptiness
	 * check and has no length rule.
	 */
	private void userNameChangePassword(String account, String old_password, String new_password) {
		if (TextUtils.isEmpty(account)) {
			String toastStr=ResourcesUtil.getStringFormResouse(mContext,"wd_inputaccout");
			AKHttpUtil.showTipsforString(toastStr);
			showLoginMessage(toastStr);
			return;
		} else if (TextUtils.isEmpty(old_password)) {
			String toastStr=ResourcesUtil.getStringFormResouse(mContext,"wd_inputpw");
			AKHttpUtil.showTipsforString(toastStr);
			showLoginMessage(toastStr);
			return;
		} else if (TextUtils.isEmpty(new_password)) {
			String toastStr=ResourcesUtil.getStringFormResouse(mContext,"wd_inputnewpw");
			AKHttpUtil.showTipsforString(toastStr);
			showLoginMessage(toastStr);
			return;
		}else if (account.length() < 6 || account.length() > 18) {
			String toastStr=ResourcesUtil.getStringFormResouse(mContext,"wd_accferror");
			AKHttpUtil.showTipsforString(toastStr);
			showLoginMessage(toastStr);
			return;
		} else if (new_password.length() < 6 || new_password.length() > 16 ) {
			String toastStr=ResourcesUtil.getStringFormResouse(mContext,"wd_pwferror");
			AKHttpUtil.showTipsforString(toastStr);
			showLoginMessage(toastStr);
			return;
		} else if (old_password.equals(new_password)) {
			String toastStr=ResourcesUtil.getStringFormResouse(mContext,"wd_oldandnewpwsame");
			AKHttpUtil.showTipsforString(toastStr);
			return;
		}
		// The request is sent only after all checks pass, and its outcome arrives later through
		// the listener registered with ProxyConfig.
		AKHttpUtil.ChangePassword(ResetPasswordActivity.this, account, old_password, new_password);
	}

}

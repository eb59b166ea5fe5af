/*
 * Binds the last logged-in account to a new username, password and optional email entered on this
 * form. setListener wires clear buttons to the three fields and sends the trimmed input to
 * bindAccount, which validates it and posts the bind request with the cached uid, name and login
 * type. A bind listener returns to the previous screen when the answer's code is 1.
 */
package com.fennerix.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.framework.util.VerifyUtil;
import com.fennerix.util.base.ResourcesUtil;

import java.util.TreeMap;

/**
 * 绑定官方账号：把当前游客或第三方账号绑定到新的账号、密码和邮箱
 */
public class BindAccountActivity extends WDBaseActivity {
	private EditText wd_et_account, wd_et_password, wd_et_email;
	private ImageView wd_iv_account_delete, wd_iv_password_delete, wd_iv_email_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BindOtherActivity is named as the screen backtoOldActivity returns to.
		setOldActivity(BindOtherActivity.class);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_bind_account"));
	}

	@Override
	protected void findViewById() {
		wd_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_account"));
		wd_et_password = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_password"));
		wd_et_email = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_email"));
		wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_delete"));
		wd_iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_password_delete"));
		wd_iv_email_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_email_delete"));
	}

	@Override
	protected void setListener() {
		setEditTextWithDelete(wd_et_account, wd_iv_account_delete);
		setEditTextWithDelete(wd_et_password, wd_iv_password_delete);
		setEditTextWithDelete(wd_et_email, wd_iv_email_delete);
		SafeSetListener("wd_btn_bind", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so surrounding spaces neither count toward length nor reach the server.
				bindAccount(wd_et_account.getText().toString().trim(), wd_et_password.getText().toString().trim(),
						wd_et_email.getText().toString().trim());
			}
		});
		// 绑定成功后回到绑定选择页
		ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {
			@Override
			public void onFinished(int code, UserData user) {
				// Any other code leaves the user on this form.
				if (code == 1) {
					backtoOldActivity();
				}
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * 校验输入，与注册相同，然后以 binding_type 1 绑定
	 */
	private void bindAccount(String username, String password, String mail) {
		String tips = null;
		// Checks run in order and the first failure wins: username "abc" with an empty password
		// reports a missing password, not a short username.
		if (TextUtils.isEmpty(username)) {
			tips = "wd_inputaccout";
		} else if (TextUtils.isEmpty(password)) {
			tips = "wd_inputpw";
		} else if (username.length() < 6 || username.length() > 18) {
			tips = "wd_accferror";
		} else if (password.length() < 6 || password.length() > 16) {
			tips = "wd_pwferror";
		} else if (!TextUtils.isEmpty(mail) && !VerifyUtil.isEmail(mail)) {
			tips = "wd_emailformaterro";
		}
		if (tips != null) {
			// The message goes to both the tip and the login message area.
			String message = ResourcesUtil.getStringFormResouse(mContext, tips);
			AKHttpUtil.showTipsforString(message);
			showLoginMessage(message);
			return;
		}

		String uid = UserDateCacheUtil.getLastLoginUserId(mContext);
		String oldName = UserDateCacheUtil.getLastLoginUser(mContext);
		// Without a cached uid and name there is no account to bind, so the request is not sent.
		if (uid.equals("") || oldName.equals("")) {
			showLoginMessage(ResourcesUtil.getStringFormResouse(mContext, "wd_accountbindfail"));
			return;
		}
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("uid", uid);
		params.put("username", oldName);
		params.put("banding_username", username);
		// An empty email is sent as an empty string.
		params.put("banding_email", mail);
		params.put("banding_password", password);
		params.put("binding_type", "1");
		params.put("account_type", UserDateCacheUtil.getLoginType(mContext));
		AKHttpUtil.BindV2(this, params);
	}
}

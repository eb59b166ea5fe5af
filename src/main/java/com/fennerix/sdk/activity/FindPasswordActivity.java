/*
 * Screen for recovering an account password from the account name and the registered email, built
 * through the base class hooks loadViewLayout, findViewById and setListener. The find button
 * validates both fields and sends the request through AKHttpUtil.ForgetPassword. The reply arrives
 * through a listener registered with ProxyConfig; on state 1 it opens the account login screen and
 * closes this one.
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
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.VerifyUtil;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONObject;

/**
 * 账户找回密码
 */
public class FindPasswordActivity extends WDBaseActivity {
	private EditText wd_et_account;
	private EditText wd_et_email;
	private ImageView wd_iv_account_delete;
	private ImageView wd_iv_email_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOldActivity(AccountSettingActivity.class);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_find_password"));
	}

	@Override
	protected void findViewById() {
		wd_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_account"));
		wd_et_email = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_email"));
		wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_delete"));
		wd_iv_email_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_email_delete"));
		/**获取TextView文字大小*/
		if (getChangeTexthint()) {
			// Both inputs get hint size 11 only when the base class's getChangeTexthint returns
			// true; otherwise the layout's own hint size stays.
			setEditTextHint(wd_et_account, 11);
			setEditTextHint(wd_et_email, 11);
		}

	}

	@Override
	public void setListener() {
		//是否显示账号删除按钮
		setEditTextWithDelete(wd_et_account, wd_iv_account_delete);
		//是否显示邮箱删除按钮
		setEditTextWithDelete(wd_et_email, wd_iv_email_delete);
		//找回密码
		SafeSetListener("wd_btn_find", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so a value made only of spaces counts as empty below.
				String username = wd_et_account.getText().toString().trim();
				String usermail = wd_et_email.getText().toString().trim();
				// Checks run in order: account, email presence, then email format. They stop at
				// the first failure, and each failure shows its message through both
				// showTipsforString and showLoginMessage. For example, an empty account with a
				// badly formed email reports only the account message.
				if (TextUtils.isEmpty(username)) {
					String loginmessage = ResourcesUtil.getStringFormResouse(mContext, "wd_inputaccout");
					AKHttpUtil.showTipsforString(loginmessage);
					showLoginMessage(loginmessage);
					return;
				}
				if (TextUtils.isEmpty(usermail)) {
					String mailmessage = ResourcesUtil.getStringFormResouse(mContext, "wd_inputeregmail");
					AKHttpUtil.showTipsforString(mailmessage);
					showLoginMessage(mailmessage);
					return;
				}
				if (!VerifyUtil.isEmail(usermail)) {
					String mailformatmessage = ResourcesUtil.getStringFormResouse(mContext,
							"wd_emailformaterro");
					AKHttpUtil.showTipsforString(mailformatmessage);
					showLoginMessage(mailformatmessage);
					return;
				}
				// Only reached with a non-empty account and a well-formed email; the outcome comes
				// back through the ProxyConfig listener below, not here.
				AKHttpUtil.ForgetPassword(FindPasswordActivity.this, username, usermail);
			}
		});
		//找回密码的监听
		ProxyConfig.setForgetAccountListener(new AkListener.onForgetAccountListener() {
			@Override
			public void onFinished(int state, JSONObject response) {
				// Any state other than 1 is ignored here, and the screen stays open.
				if (state == 1) {
					Intent loginintent = new Intent(mContext, AccountLoginActivity.class);
					startActivityForResult(loginintent, 0);
					finish();
				}
			}
		});
	}

	@Override
	public void processLogic() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

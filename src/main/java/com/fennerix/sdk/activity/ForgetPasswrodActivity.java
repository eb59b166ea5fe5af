/*
 * Password recovery screen that builds itself in onCreate rather than through base class hooks.
 * initView inflates the layout, looks up the views, prefills the account name from the userName
 * extra and registers a ProxyConfig listener. The find button checks the account, the email's
 * presence and the email's format in that order, showing a tip and stopping at the first failure,
 * then sends AKHttpUtil.ForgetPassword. A reply with state 1, or a tap on the back arrow, opens
 * LoginActivity and closes this screen.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.VerifyUtil;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONObject;

public class ForgetPasswrodActivity extends BaseActivity {
	private EditText et_username;
	private EditText et_mail;
	private Button btn_findpassword;
	private ImageView wd_back_arrow;
	/**
	 * Holds this activity for resource and view id lookups; it must be assigned before initView,
	 * which uses it.
	 */
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		// setListener also runs inside initView; setOnClickListener keeps one listener per view,
		// so this second call only replaces the same handlers.
		setListener();
	}

	private void initView() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_forgetpassword"));
		et_username = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_username"));
		et_mail = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_mail"));
		btn_findpassword = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_findpassword"));
		wd_back_arrow = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_back_arrow"));

		Bundle loginbundle = getIntent().getExtras();
		// Extras may be absent, in which case the account field is left empty.
		String username = loginbundle != null ? loginbundle.getString("userName") : null;
		if (username != null) {
			et_username.setText(username);
		}
		setListener();
		// 找回密码的监听
		ProxyConfig.setForgetAccountListener(new AkListener.onForgetAccountListener() {

			@Override
			public void onFinished(int state, JSONObject response) {
				// Other states are ignored, and the screen stays open.
				if (state == 1) {
					Intent loginintent = new Intent(ForgetPasswrodActivity.this, LoginActivity.class);
					startActivityForResult(loginintent, 0);
					finish();
				}
			}
		});
		/**获取TextView文字大小*/
		if (getChangeTexthint()) {
			setEditTextHint(et_username, 11);
			setEditTextHint(et_mail, 11);
		}

	}

	public void setListener() {
		et_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		et_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btn_findpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString().trim();
				String usermail = et_mail.getText().toString().trim();
				// Inputs are trimmed first, so an entry made only of spaces is reported as
				// missing.
				if (TextUtils.isEmpty(username)) {
					AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(ForgetPasswrodActivity.this, "wd_inputaccout"));
					return;
				}
				if (TextUtils.isEmpty(usermail)) {
					AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(ForgetPasswrodActivity.this, "wd_inputeregmail"));
					return;
				}
				if (!VerifyUtil.isEmail(usermail)) {
					AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(ForgetPasswrodActivity.this, "wd_emailformaterro"));
					return;
				}
				AKHttpUtil.ForgetPassword(ForgetPasswrodActivity.this, username, usermail);
			}
		});
		wd_back_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent loginintent = new Intent(ForgetPasswrodActivity.this, LoginActivity.class);
				startActivityForResult(loginintent, 0);
				finish();
			}
		});

	}

}

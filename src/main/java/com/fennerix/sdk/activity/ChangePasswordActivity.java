/*
 * Presents a password-change form with an account field and two password fields, each with a clear
 * icon, plus an eye icon for each password field. initView prefills the account from the last
 * cached login, and onCreate then wires the buttons. The submit button passes trimmed text to
 * userNameChangePassword, which validates in order and, on success, calls
 * AKHttpUtil.ChangePassword. The back arrow returns to LoginActivity and closes this screen.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.util.base.ResourcesUtil;

public class ChangePasswordActivity extends BaseActivity {

	private EditText et_account;
	private EditText et_pwd;
	private EditText et_pwd2;
	private Button btn_changepassword;
	private ImageView wd_back_arrow;
	private ImageView wd_iv_account_delete;
	private ImageView wd_iv_pwd_delete;
	private ImageView wd_iv_pwd2_delete;
	private ImageView wd_iv_pwd_see;
	private ImageView wd_iv_pwd2_see;

	/**
	 * Set to this activity in onCreate before initView, so the resource lookups have a context.
	 */
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		initView();
		setListener();
	}

	private void initView() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_changepassword"));

		this.et_account = (EditText) findViewById(ResourcesUtil.getViewID(this.mContext, "et_account"));
		this.et_pwd = (EditText) findViewById(ResourcesUtil.getViewID(this.mContext, "et_pwd"));
		this.et_pwd2 = (EditText) findViewById(ResourcesUtil.getViewID(this.mContext, "et_pwd2"));
		this.btn_changepassword = (Button) findViewById(ResourcesUtil.getViewID(this.mContext, "btn_changepassword"));
		this.wd_back_arrow = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_back_arrow"));
		this.wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext,
				"wd_iv_account_delete"));

		this.wd_iv_pwd_delete = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_pwd_delete"));
		this.wd_iv_pwd2_delete = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_pwd2_delete"));

		this.wd_iv_pwd_see = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_pwd_see"));
		this.wd_iv_pwd2_see = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "wd_iv_pwd2_see"));

		setEditTextWithDelete(this.et_account, this.wd_iv_account_delete);

		setEditTextWithDelete(this.et_pwd, this.wd_iv_pwd_delete);
		setEditTextWithDelete(this.et_pwd2, this.wd_iv_pwd2_delete);
		// The account field is prefilled from the cached last login; a null value leaves the field
		// as the layout defines it.
		String lastLoginUser = UserDateCacheUtil.getLastLoginUser(this);

		if (lastLoginUser != null) {
			this.et_account.setText(lastLoginUser);
		}
		// 设置 hint
		if (getChangeTexthint()) {
			setEditTextHint(et_account, 11);
			setEditTextHint(et_pwd, 11);
			setEditTextHint(et_pwd2, 11);
		}

		// setListener also runs again from onCreate; each setOnClickListener call replaces the
		// previous one, so each view keeps a single handler.
		setListener();
	}

	public void setListener() {

		// 主要是密码的显示和隐藏要操作emidtext
		this.wd_iv_pwd_see.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each eye icon toggles the visibility of its own field only.
				ChangePasswordActivity.this.setPasswordTransformat(ChangePasswordActivity.this.et_pwd,
						ChangePasswordActivity.this.wd_iv_pwd_see, "wd_see", "wd_nosee");
			}
		});

		this.wd_iv_pwd2_see.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.setPasswordTransformat(ChangePasswordActivity.this.et_pwd2,
						ChangePasswordActivity.this.wd_iv_pwd2_see, "wd_see", "wd_nosee");
			}
		});

		this.btn_changepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 修改密码
				String account = ChangePasswordActivity.this.et_account.getText().toString().trim();
				String password = ChangePasswordActivity.this.et_pwd.getText().toString().trim();
				String password2 = ChangePasswordActivity.this.et_pwd2.getText().toString().trim();
				// Because of trimming, leading or trailing spaces are never part of the submitted
				// passwords.
				ChangePasswordActivity.this.userNameChangePassword(account, password, password2);
			}
		});
		this.wd_back_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
				finish();
			}
		});
	}

	/**
	 * 用户名密码修改接口
	 *
	 * @param username
	 * @param password
	 */
	private void userNameChangePassword(String username, String password, String password2) {

		// Checks stop at the first failure and show one tip: empty account, empty first password,
		// empty second password, account length, second password length, then equality.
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

		if (TextUtils.isEmpty(password2)) {
			String tips = ResourcesUtil.getStringFormResouse(this.mContext, "wd_inputnewpw");
			AKHttpUtil.showTipsforString(tips);
			return;
		}

		// The account length must be 6 to 18 characters; for example a prefilled "abcde" would
		// fail with wd_accferror.
		if (username.length() < 6 || username.length() > 18) {
			String tips = ResourcesUtil.getStringFormResouse(this, "wd_accferror");
			AKHttpUtil.showTipsforString(tips);
			return;
		}

		// Only the second password is held to the 6 to 16 character range; the first field only
		// has to be non-empty.
		if (password2.length() < 6 || password2.length() > 16) {
			String tips = ResourcesUtil.getStringFormResouse(this, "wd_pwferror");
			AKHttpUtil.showTipsforString(tips);
			return;
		}
		// The two fields must differ, and the tip key names this case as the old and new passwords
		// being the same; for example "secret1" in both fields is rejected.
		if (password.equals(password2)) {
			String tips = ResourcesUtil.getStringFormResouse(this.mContext, "wd_oldandnewpwsame");
			AKHttpUtil.showTipsforString(tips);
			return;
		}
		// Arguments go in form order: account, first password, second password.
		AKHttpUtil.ChangePassword(this, username, password, password2);
	}
}

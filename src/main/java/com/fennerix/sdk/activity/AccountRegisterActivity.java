/*
 * Registration screen that checks account, password and optional email input before calling
 * AKHttpUtil.Register and showing a progress dialog. It shares the base activity's setup order and
 * has the same Google sign-in wiring and request-code handling as the login screen. Field lookup,
 * hint changes and delete icons are set up in findViewById and processLogic, and the register
 * button passes trimmed text to userNameRegister.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.VerifyUtil;
import com.fennerix.sdk.helper.GooglePlusHelper;
import com.fennerix.sdk.view.ProgressDialog;
import com.fennerix.util.base.ResourcesUtil;

public class AccountRegisterActivity extends WDBaseActivity{
	private EditText wd_et_account,wd_et_pwd,wd_et_email;
	private ImageView wd_iv_account_delete,wd_iv_password_delete,wd_iv_email_delete;
	/**
	 * Holds the same value as the login screen's request code, so Google results are routed here
	 * the same way.
	 */
	private final static int REQUEST_CODE_GOOGLE_PLUS = 0x2711;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setOldActivity(AccountLoginActivity.class);
	}
	
	

	@Override
	public void setListener() {
		//注册到登录
			SafeSetListener("wd_radio_login", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, AccountLoginActivity.class);				
					// Goes back to the login screen with the base-class "back" variant of
					// startActivity.
					startActivity(intent,"back");
				}
			});
		//注册按钮
			SafeSetListener("wd_btn_register", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All three inputs are trimmed before validation, so lengths count only the
					// inner text.
					String account = wd_et_account.getText().toString().trim();
					String password = wd_et_pwd.getText().toString().trim();
					String email = wd_et_email.getText().toString().trim();
					
					
					userNameRegister(account,password,email);
				}
			});
			
			
	}
	
	@Override
  	protected void setBaseListener() {
		super.setBaseListener();
		//google
		SafeSetListener("wd_tv_bottom_google", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("wd", "点击了google登录按钮");
				GooglePlusHelper.initGooglePlus(AccountRegisterActivity.this);

			}
		});
  	}

	@Override
	protected void onStart() {
		super.onStart();
	
		GooglePlusHelper.initGooglePlusOnstart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//google相关
		GooglePlusHelper.initGooglePlusOnstop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("wd", "requestCode=="+requestCode+",resultCode=="+resultCode+",data=="+data);

		if( requestCode == REQUEST_CODE_GOOGLE_PLUS ){
			GooglePlusHelper.handleSignInResult(data);
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_account_register"));
	}

	
	@Override
	protected void findViewById() {

		wd_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_account"));
		wd_et_pwd = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_password"));
		wd_et_email = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_email"));
		wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_delete"));
		wd_iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_password_delete"));
		wd_iv_email_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_email_delete"));
		
		// When the base class's getChangeTexthint returns true, all three fields get
		// setEditTextHint with the argument 11.
		if(getChangeTexthint()){
			setEditTextHint(wd_et_account,11);
			setEditTextHint(wd_et_pwd,11);
			setEditTextHint(wd_et_email,11);
		}

	}

	@Override
	public void processLogic() {
		// Delete icons are wired here, after findViewById has filled the view fields.
		setEditTextWithDelete(wd_et_account, wd_iv_account_delete );
		setEditTextWithDelete(wd_et_pwd, wd_iv_password_delete );
		setEditTextWithDelete(wd_et_email, wd_iv_email_delete );

	}
	
	/**
	 * The checks run in order and stop at the first failure. Each failure shows the message both
	 * as an AKHttpUtil tip and through showLoginMessage.
	 */
	private void userNameRegister(String userName, String password, String email) {

		if (TextUtils.isEmpty(userName)) {
			
			String promptMsgString=ResourcesUtil.getStringFormResouse(mContext, "wd_inputaccout");
			// 提示
			AKHttpUtil.showTipsforString(promptMsgString);
			showLoginMessage(promptMsgString);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			String promptMsgString=ResourcesUtil.getStringFormResouse(mContext, "wd_inputpw");
			// 提示
			AKHttpUtil.showTipsforString(promptMsgString);
			showLoginMessage(promptMsgString);
			return;
		}
		// The account must be 6 to 18 characters after trimming. For example "abc12" has 5 and
		// fails, and "  abcdef  " trims to 6 and passes.
		if (userName.length() >= 6 && userName.length() <= 18) {

		} else {
			String promptMsgString=ResourcesUtil.getStringFormResouse(mContext, "wd_accferror");
			// 提示
			AKHttpUtil.showTipsforString(promptMsgString);
			showLoginMessage(promptMsgString);
			return;
		}
		// The password allows 6 to 16 characters, so 17 fails here even though the account limit
		// is 18.
		if (password.length() >= 6 && password.length() <= 16) {

		} else {
			String promptMsgString=ResourcesUtil.getStringFormResouse(mContext, "wd_pwferror");
			// 提示
			AKHttpUtil.showTipsforString(promptMsgString);
			showLoginMessage(promptMsgString);
			return;
		}
		
		// Email is optional: an empty field skips the check, and a non-empty one must pass
		// VerifyUtil.isEmail.
		if (!TextUtils.isEmpty(email) && !(VerifyUtil.isEmail(email))) {
			String promptMsgString=ResourcesUtil.getStringFormResouse(mContext, "wd_emailformaterro");
			// 提示
			AKHttpUtil.showTipsforString(promptMsgString);
			showLoginMessage(promptMsgString);
			return;
		} 

		// The register request is sent before the progress dialog is shown in the shared mDialog
		// field.
		AKHttpUtil.Register((Activity) mContext, userName, password, email);
		mDialog = ProgressDialog.createDialog(mContext);
		mDialog.setMessage("");
		mDialog.show();
	}
	

}

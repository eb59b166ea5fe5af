/*
 * Shows the registration form (account, password and optional email), validates the trimmed values
 * and passes valid ones to AKHttpUtil.Register while a progress dialog is shown. findViewById
 * resolves the views by resource name and may replace their hints. processLogic then attaches the
 * clear icons to the three fields. The login tab reopens AccountSettingLoginActivity. A Google
 * sign-in button goes through GooglePlusHelper, and its result comes back via onActivityResult.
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

public class AccountSettingRegisterActivity extends WDBaseActivity{

	private EditText wd_et_account;
	private EditText wd_et_pwd;
	private EditText wd_et_email;
	private ImageView wd_iv_account_delete;
	private ImageView wd_iv_password_delete;
	private ImageView wd_iv_email_delete;
	
	/**
	 * Same value as on the login screen; only results with this code are forwarded to the Google
	 * helper.
	 */
	private final static int REQUEST_CODE_GOOGLE_PLUS=10001;  //google 登录请求码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setOldActivity(SettingFirstLoginActivity.class);
	}

	/**
	 * 初始化监听事件
	 */
	@Override
	public void setListener() 
	{
		//登录点击事件
		SafeSetListener("wd_radio_login", new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Opens the login form through the base startActivity(intent, "back"); this screen
				// is not finished here.
				Intent intent = new Intent(mContext, AccountSettingLoginActivity.class);
				startActivity(intent, "back");
			}
		});
		
		//注册点击事件
		SafeSetListener("wd_btn_register", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// All three inputs are trimmed before validation, so surrounding spaces neither
				// count toward length nor make an email invalid.
				String userName = wd_et_account.getText().toString().trim();
				String password = wd_et_pwd.getText().toString().trim();
				String email = wd_et_email.getText().toString().trim();
				userNameRegister(userName, password, email);	
			}

		});
	}
	
	
	
	protected void setBaseListener()
	{
		super.setBaseListener();
		SafeSetListener("wd_tv_bottom_google", new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Log.i("wd", "点击了google登录按钮");
				GooglePlusHelper.initGooglePlus(AccountSettingRegisterActivity.this);			
			}
		});	
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		GooglePlusHelper.initGooglePlusOnstart();	
	}
	
    
	@Override
	protected void onStop()
	{
		super.onStop();
		GooglePlusHelper.initGooglePlusOnstop();	
	}
	
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {   
       super.onActivityResult(requestCode, resultCode, data);
 
       Log.i("wd", "requestCode=="+requestCode+",resultCode=="+resultCode+",data=="+data);
 
       if(requestCode == REQUEST_CODE_GOOGLE_PLUS)
       {
        
    	   GooglePlusHelper.handleSignInResult(data);
       }
    }  
	
	
	
	/**
	 * 初始化注册布局
	 */
	@Override
	protected void loadViewLayout() 
	{
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_account_setting_register"));
	}

	/**
	 * onCreate中的view用到某个View时，请在这里定义和初始化
	 */
	@Override
	protected void findViewById() 
	{
		wd_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_account"));
		wd_et_pwd = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_password"));
		wd_et_email = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_email"));
		wd_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_delete"));
		wd_iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_password_delete"));
		wd_iv_email_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_email_delete"));
		// The hint change depends on the base flag getChangeTexthint and is applied to all three
		// fields alike.
		if (getChangeTexthint())
		{
			setEditTextHint(wd_et_account, 11);	
			setEditTextHint(wd_et_pwd, 11);
			setEditTextHint(wd_et_email, 11);
		}
		
	}

	/**
	 * 流程
	 */
	@Override
	public void processLogic() 
	{
		// Each field is paired with its own clear icon by the base helper.
		setEditTextWithDelete(wd_et_account, wd_iv_account_delete);
		setEditTextWithDelete(wd_et_pwd, wd_iv_password_delete);
		setEditTextWithDelete(wd_et_email, wd_iv_email_delete);
	}
	
	
	
	/**
	 * 账号注册
	 * @param userName
	 * @param password
	 * @param email
	 */
	private void userNameRegister(String userName, String password, String email) 
	{
		//帐号不能为空
		if (TextUtils.isEmpty(userName)) 
		{
			// Each failed check shows its message twice, as a tip through AKHttpUtil and through
			// showLoginMessage, then returns without registering.
			String msg = ResourcesUtil.getStringFormResouse(mContext, "wd_inputaccout");
			AKHttpUtil.showTipsforString(msg);
			showLoginMessage(msg);
			return;
		} 
		//密码不能为空
		else if (TextUtils.isEmpty(password)) 
		{
			String msg = ResourcesUtil.getStringFormResouse(mContext, "wd_inputpw");
			AKHttpUtil.showTipsforString(msg);
			showLoginMessage(msg);
			return;
		} 
		
		
		else if (userName.length() < 6 || userName.length() > 18)
		{
			String msg = ResourcesUtil.getStringFormResouse(mContext, "wd_accferror");
			AKHttpUtil.showTipsforString(msg);
			showLoginMessage(msg);
			return;
		}
		else if (password.length() < 6 || password.length() > 16)
		{
			String msg = ResourcesUtil.getStringFormResouse(mContext, "wd_pwferror");
			AKHttpUtil.showTipsforString(msg);
			showLoginMessage(msg);
			return;
		}
		else 
		{	//if the email is not empty do varify.
			// Email is optional: an empty one skips the format check and is passed to Register as
			// an empty string.
			if(!TextUtils.isEmpty(email)&&!VerifyUtil.isEmail(email))
			{
				String msg = ResourcesUtil.getStringFormResouse(mContext, "wd_emailformaterro");
				AKHttpUtil.showTipsforString(msg);
				showLoginMessage(msg);
				return;
			}
			else 
			{
				// The request is sent before the dialog is created, and this method does not
				// dismiss the dialog.
				AKHttpUtil.Register((Activity) mContext, userName, password, email);
				mDialog = ProgressDialog.createDialog(mContext);
				mDialog.setMessage("");
				mDialog.show();
			}
		}
	}

}

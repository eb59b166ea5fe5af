/*
 * Account settings screen with four buttons wired by resource name. Logout calls WDSdk logout and
 * closes the screen. Reset password, find password and bind account each open their own activity.
 * No views are kept in fields, and processLogic has no work to do.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

public class AccountSettingActivity extends WDBaseActivity{
	
	


	@Override
    protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
 	
	public void onClick(View v) {
				
	}
	@Override
	public void setListener() {
		//退出登录
	
			SafeSetListener("wd_btn_logoutaccount", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logout runs first, then finish() closes this settings screen.
					WDSdk.getInstance().logout();//退出登录
                    finish();
				}
			});
		
		//设置重置密码
		
			SafeSetListener("wd_btn_resetpassword", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ResetPasswordActivity.class);
					startActivity(intent);

				}
			});
		
		
		//设置找回密码
		
			SafeSetListener("wd_btn_findpassword", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FindPasswordActivity.class);
					startActivity(intent);

				}
			});
		
		
		//设置绑定账号
		SafeSetListener("wd_btn_bindpassword", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				goBind();
			}
		});
		
	}
	
	@Override
	protected void onResume() {

		super.onResume();

	
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	
	}

	
	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(this,"wd_activity_account_setting"));
		
	}
	/**
	 * Opens BindOtherActivity without finishing, so going back returns here.
	 */
	private void goBind(){
		
		Intent intent=new Intent(AccountSettingActivity.this,BindOtherActivity.class);
		startActivity(intent);
	}

	
	/**
	 * The buttons are found by name through SafeSetListener in setListener, so no view fields are
	 * needed here.
	 */
	@Override
	protected void findViewById() {

				
	}

	
	@Override
	public void processLogic() {
		
	}


}

/*
 * Account-and-password login screen that can pre-fill its fields from saved users or from extras
 * passed in by the register screen. The base activity drives setup through loadViewLayout,
 * findViewById, setListener and processLogic, and these fill in the layout, view fields, listeners
 * and initial text. mAllUsers holds the saved user list loaded through AppUtil, and the drop-down
 * popup reads from it. The popup is created lazily on the first tap of the arrow icon. The login
 * and Google buttons hand work to AKHttpUtil and GooglePlusHelper, and Google sign-in results
 * return through onActivityResult.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.AppUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.sdk.adapter.LoginAdapter;
import com.fennerix.sdk.helper.GooglePlusHelper;
import com.fennerix.sdk.view.ProgressDialog;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;

public class AccountLoginActivity extends WDBaseActivity   {
	//EditText,用户名密码输入框
	protected EditText mAccountEditText,mPasswordEditText;
	/**
	 * Saved users from AppUtil.getAllUserData, loaded in processLogic and loaded again when the
	 * popup is first built.
	 */
	private ArrayList<UserData> mAllUsers;
	protected LinearLayout m_ll_userName;
	protected LinearLayout m_ll_userPwd;
	//下拉框相关
	private ImageView iv_more;//用户下拉框按钮
	private LoginAdapter dropDownAdapter;//用户下拉列表数据适配器
	/**
	 * Stays null until the first arrow tap that finds at least one saved user, and the arrow click
	 * handler checks that.
	 */
	private PopupWindow popView;//下拉父view；
	private ImageView iv_account_delete,iv_password_delete;
	//google相关
	private final static int REQUEST_CODE_GOOGLE_PLUS = 0x2711;

	
 	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOldActivity(FirstLoginActivity.class);
	}
 	
	@Override
	protected void loadViewLayout() {		
		// Layouts and view ids are looked up by name at runtime through ResourcesUtil, so these
		// strings must match the resource names.
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_account_login"));
	}

	@Override
	protected void findViewById() {
		m_ll_userName = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "wd_ll_account"));
		m_ll_userPwd = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "wd_ll_password"));
		mAccountEditText = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_account"));
		mPasswordEditText = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_password"));
		iv_more = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_more"));
		iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_delete"));
		iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_password_delete"));
	}

	@Override
public void setListener() {
		//初始化删除按钮
		setEditTextWithDelete(mAccountEditText, iv_account_delete );
		setEditTextWithDelete(mPasswordEditText, iv_password_delete );
		// Clearing the account also clears the password, so a password is never left paired with a
		// different account name.
		iv_account_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAccountEditText.setText(null);
				mPasswordEditText.setText(null);
			}
		});
		//注册
		SafeSetListener("wd_radio_register", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AccountRegisterActivity.class);				
				startActivity(intent);
			}
		});

		//登录
		SafeSetListener("wd_btn_login", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// Both values are trimmed, so input made only of spaces counts as empty and shows
				// the matching tip.
				String account = mAccountEditText.getText().toString().trim();
				String password = mPasswordEditText.getText().toString().trim();
				
				if (TextUtils.isEmpty(account)) {			

					AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext,"wd_inputaccout"));
					return;
				}
				if (TextUtils.isEmpty(password)) {					

					AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext,"wd_inputpw"));
					return;
				}
				
				// The login request is started before the progress dialog is shown, and the dialog
				// is kept in the base-class mDialog field.
				AKHttpUtil.login((Activity) mContext, account, password,false); 
				mDialog = ProgressDialog.createDialog(mContext);
				mDialog.setMessage("");
				mDialog.show();
			}
		});
		
		mAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = mAccountEditText.getText().toString().trim();
				// The delete icon shows only while the field has focus and its trimmed text is not
				// empty, for example focused with "  " keeps it hidden.
				if(hasFocus && !(account.equals(""))){
					iv_account_delete.setVisibility(View.VISIBLE);
				}else{
					iv_account_delete.setVisibility(View.GONE);
				}
			}
		});

		//下拉更多按钮
		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once the popup exists, each tap toggles it between shown and dismissed below the
				// account row.
				if(popView!=null){
					if(!popView.isShowing()){
						popView.showAsDropDown(m_ll_userName);
					}else{
						popView.dismiss();
					}
				}else{
					//确定下拉列表选择控件
					mAllUsers = AppUtil.getAllUserData(mContext);
					// With zero saved users nothing is built and popView stays null, so the next
					// tap loads the list again.
					if(mAllUsers!=null && mAllUsers.size()>0){
						initPopView();
						if(!popView.isShowing()){
							popView.showAsDropDown(m_ll_userName);
						}else{
							popView.dismiss();
						}
					}
				}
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
				GooglePlusHelper.initGooglePlus(AccountLoginActivity.this);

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
	public void processLogic() {
		
		// With no saved users the drop-down arrow and both delete icons are hidden.
		mAllUsers = AppUtil.getAllUserData(mContext);
		ArrayList<UserData> data_filter = getFilterUserData();
		if(data_filter==null || (data_filter!=null && data_filter.size()<1)){
			iv_more.setVisibility(View.GONE);
			iv_account_delete.setVisibility(View.GONE);
			iv_password_delete.setVisibility(View.GONE);
		}
		// The first saved user fills the fields only if it has a non-null passport.
		UserData lastLoginUserData = getFirstUserData();
		if( lastLoginUserData != null && lastLoginUserData.getPassport() != null ) {
			setTextByUserData(lastLoginUserData);
		}
		
		//在注册成功之后，能够自动显示可能会有用的账号
		Intent intent = getIntent();
		// Extras from the register screen are applied after the saved-user fill, so they replace
		// it when both "account" and "password" are non-empty.
		if(intent != null){
			String userName = intent.getStringExtra("account");
			String password = intent.getStringExtra("password");
			if(userName != null && !userName.equals("") && password != null && !password.equals("")){
				mAccountEditText.setText(userName);
				mPasswordEditText.setText(password);
			}
			WDLogUtil.d("register success : userName = "+userName);
		}
		
	}
	

	
	/**
	 * 返回保存的用户列表中的第一个用户，没有用户时返回null
	 */
	private UserData getFirstUserData() {
		ArrayList<UserData> filterData = new ArrayList<UserData>();
		UserData firstUserData = null;
		
		// Returns the first element of mAllUsers, or null when the list is empty.
		for (UserData user : mAllUsers) {
			if (firstUserData == null) {
				firstUserData = user;
			}
			
			filterData.add(user);
		}

		return firstUserData;
	}
	
	/**
	 * Returns a new list holding every element of mAllUsers in the same order, so the adapter gets
	 * its own list object.
	 */
	private ArrayList<UserData> getFilterUserData(){
		ArrayList<UserData> filterData = new ArrayList<UserData>();
		for (UserData user : mAllUsers) {
			filterData.add(user);
		}
		return filterData;
	}
	
	/**
	 * 通过用户登录信息为页面填充数据
	 * @param lastLoginUserData
	 */
	private void setTextByUserData(UserData lastLoginUserData) {
		String lastLoginUserName = lastLoginUserData.getPassport();
		String passwordByUsername = lastLoginUserData.getPassword();

		WDLogUtil.d("lastLoginUserName = "+lastLoginUserName);
		mAccountEditText.setText(lastLoginUserName);
		mPasswordEditText.setText(passwordByUsername);
		
		if (!TextUtils.isEmpty(lastLoginUserName)) {
			mAccountEditText.setText(lastLoginUserName);
			if (!TextUtils.isEmpty(passwordByUsername)) {
				mPasswordEditText.setText(passwordByUsername);
			}
		}
		// Both delete icons start hidden after filling, and the focus listener shows the account
		// one again once the field is focused.
		iv_account_delete.setVisibility(View.GONE);
		iv_password_delete.setVisibility(View.GONE);
	}
	
	
	
	
	
	/**
	 * 初始化下拉列表
	 */
	private void initPopView() {
		ArrayList<UserData> data_filter = getFilterUserData();
		// popView is still null here because the popup is built a few lines below, so setPopView
		// later gives the adapter the real instance.
		dropDownAdapter = new LoginAdapter(null,"AccountLoginActivity",this, data_filter, mAccountEditText,mPasswordEditText, m_ll_userName,m_ll_userPwd,iv_password_delete,null,iv_more, popView);
		ListView listView = new ListView(this);
		listView.setCacheColorHint(Color.WHITE);
		listView.setFocusable(false);
		listView.setAdapter(dropDownAdapter);
		// The width is read from the account row when this runs, so the list lines up with that
		// row. The last argument makes the popup focusable.
		popView = new PopupWindow(listView, m_ll_userName.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popView.setFocusable(true);
		// Outside touches are allowed so that a tap elsewhere can close the popup. The background
		// drawable is set below.
		popView.setOutsideTouchable(true);
		int bgId = ResourcesUtil.getDrawableId(this, "wd_login_dropdown_item_bg");
		Drawable drawable = this.getResources().getDrawable(bgId);
		popView.setBackgroundDrawable(drawable);
		
		dropDownAdapter.setPopView(popView);
		dropDownAdapter.notifyDataSetChanged();
	}
	
	public void gotoFirstLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(AccountLoginActivity.this, FirstLoginActivity.class);
		// Uses the base class's two-argument startActivity with "back", then finishes so this
		// screen leaves the stack.
		startActivity(intent,"back");
		finish();
	}

	

}

/*
 * Shows the account-settings login form, fills it from saved accounts or from intent extras, and
 * sends the trimmed account and password to AKHttpUtil.login. Views are looked up by resource name
 * in findViewById, so the listeners and processLogic depend on those fields already being set.
 * processLogic loads mAllUsers from AppUtil. That list both prefills the form and decides whether
 * the drop-down arrow is shown. The drop-down PopupWindow is built lazily from the same list on
 * the first arrow tap. Google sign-in starts from a bottom button, is kept in step with onStart
 * and onStop, and returns its result through onActivityResult.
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
import android.view.ViewGroup.LayoutParams;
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

/**
 * @ClassName: AccountSettingLoginActivity
 * @Description: 用户中心登录页面
 */
public class AccountSettingLoginActivity extends WDBaseActivity{
	
	
	/**
	 * Saved accounts from AppUtil.getAllUserData, reloaded in processLogic and again before the
	 * pop-up is first built; getFirstUserData and getFilterUserData iterate it directly, so it
	 * must be non-null when they run.
	 */
	private ArrayList<UserData> mAllUsers;
	protected LinearLayout m_ll_userName;
	protected LinearLayout m_ll_userPwd;
	private LoginAdapter dropDownAdapter;
	/**
	 * Created on the first arrow tap that finds saved accounts and reused afterwards; null means
	 * no pop-up has been built yet.
	 */
	private PopupWindow popView;
	protected EditText mAccountEditText, mPasswordEditText;
	private ImageView iv_more, iv_account_delete, iv_password_delete;		//下拉框，清除账号，密码
	
	/**
	 * Only results with this request code are forwarded to GooglePlusHelper.handleSignInResult in
	 * onActivityResult.
	 */
	private final static int REQUEST_CODE_GOOGLE_PLUS=10001;  //google 登录请求码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setOldActivity(SettingFirstLoginActivity.class);
	}

	/**
	 * 初始化登陆activity布局
	 */
	@Override
	protected void loadViewLayout()
	{
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_account_setting_login"));
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		// Each view is resolved by its resource name through ResourcesUtil; m_ll_userName also
		// serves as the anchor and the width source for the drop-down.
		m_ll_userName = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "wd_ll_account"));
		m_ll_userPwd = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "wd_ll_password"));
		mAccountEditText = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_account"));
		mPasswordEditText = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "wd_et_password"));
		iv_more = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_more"));
		iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_account_delete"));
		iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "wd_iv_password_delete"));
	}

	/**
	 * 初始化监听事件
	 */
	@Override
	public void setListener() 
	{
		// Pairs each field with its clear icon through the base helper; the account icon also gets
		// the click handler below, which clears both fields.
		setEditTextWithDelete(mAccountEditText, iv_account_delete);
		setEditTextWithDelete(mPasswordEditText, iv_password_delete);
		
		//删除账号ImageView
		iv_account_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clearing the account also clears the password, so a password filled for the
				// previous account is not left behind.
				mAccountEditText.setText(null);
				mPasswordEditText.setText(null);
			}
		});

		//注册Bt事件
		SafeSetListener("wd_radio_register", new View.OnClickListener() {
			
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, AccountSettingRegisterActivity.class);
				startActivity(intent);
			}
		});

		//登录事件
		SafeSetListener("wd_btn_login",new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Both values are trimmed, so input of only spaces counts as empty and is rejected
				// below; the account is checked first, so with both fields empty only the account
				// tip shows.
				String userName = mAccountEditText.getText().toString().trim();
				String password = mPasswordEditText.getText().toString().trim();
				
				if(TextUtils.isEmpty(userName))
				{
					AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext, "wd_inputaccout"));
					return;
				}
				else if(TextUtils.isEmpty(password))
				{
					AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext, "wd_inputpw"));
					return;
				}
				else 
				{
					// The login request is started first, then a progress dialog is stored in the
					// inherited mDialog field and shown; this listener does not dismiss it.
					AKHttpUtil.login((Activity) mContext, userName, password, false);
					mDialog = ProgressDialog.createDialog(mContext);
					mDialog.setMessage("");
					mDialog.show();
				}
			}
		});
		
		
		//帐号获取焦点，帐号栏显示删除键
		mAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				String account = mAccountEditText.getText().toString().trim();
				// The clear icon shows only while the account field has focus and holds non-blank
				// text; for example, focusing a field that contains only spaces keeps it hidden.
				if(hasFocus&&!account.equals("")){
					iv_account_delete.setVisibility(View.VISIBLE);
				}else{
					iv_account_delete.setVisibility(View.GONE);
				}
			}
		});

		
		//如果帐号存有帐号，点击下拉键列出已登录账号
		iv_more.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Once the pop-up is built it is reused, and each tap toggles it between shown and
				// dismissed.
				if (null != popView)
				{
					if (!popView.isShowing())
					{
						popView.showAsDropDown(m_ll_userName);
					}
					else 
					{
						popView.dismiss();
					}
				}
				else 
				{
					// On the first tap the saved accounts are reloaded; if there are none, nothing
					// is built and popView stays null, so the next tap checks again.
					mAllUsers = AppUtil.getAllUserData(mContext);
					if(mAllUsers!=null && mAllUsers.size()>0)
					{
						initPopView();
						// A freshly built pop-up is never showing, so after initPopView this
						// branch opens it below the account row.
						if (!popView.isShowing())
						{
							popView.showAsDropDown(m_ll_userName);
						} else 
						{
							popView.dismiss();
						}
					}
				}
			}
		});
	}
	
	
	
	protected void setBaseListener()
	{
		super.setBaseListener();
		// Adds the Google button on top of the listeners the base installs; the sign-in result
		// comes back through onActivityResult.
		SafeSetListener("wd_tv_bottom_google", new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Log.i("wd", "点击了google登录按钮");
				GooglePlusHelper.initGooglePlus(AccountSettingLoginActivity.this);			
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
		// The Google helper start call matches the activity becoming visible and is paired with
		// the stop call in onStop.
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
 
       // Results with any other request code reach only the superclass.
       if(requestCode == REQUEST_CODE_GOOGLE_PLUS)
       {
        
    	   GooglePlusHelper.handleSignInResult(data);
       }
    }  

	/**
	 * 流程
	 */
	@Override
	public void processLogic()
	{
		//获取已保存的用户信息
		mAllUsers = AppUtil.getAllUserData(mContext); 
		
		// An empty saved list hides the drop-down arrow and both clear icons.
		ArrayList<UserData> filterUserData = getFilterUserData();
		if(filterUserData == null||(filterUserData != null && filterUserData.size()<1)) 
		{	//设置弹出键隐藏,删除键刷新隐藏
			iv_more.setVisibility(View.GONE);
			iv_account_delete.setVisibility(View.GONE);
			iv_password_delete.setVisibility(View.GONE);
		}
		
		// The first saved account, in the order AppUtil returned, prefills the form when its
		// passport is non-null.
		UserData userData = getFirstUserData();
		if(userData != null && userData.getPassport() != null)
		{
			setTextByUserData(userData);
		}
		
		
		// Intent extras are applied after the saved account, so a complete pair from the caller
		// replaces it; if either extra is null or empty, the saved values stay. For example,
		// account "user01" with password "" leaves the prefilled form untouched.
		Intent intent = getIntent();
		if(intent != null)
		{
			String userName =intent.getStringExtra("account");
			String password = intent.getStringExtra("password");
			if(userName != null && !userName.equals("") && password != null && !password.equals(""))
			{
				mAccountEditText.setText(userName);
				mPasswordEditText.setText(password);
			}
			WDLogUtil.d("register success : userName = " + userName);
		}
	}
	
	//查找first数据
	private UserData getFirstUserData()
	{
		// Returns the first element of mAllUsers, or null when the list is empty.
		ArrayList<UserData> lists = new ArrayList<UserData>();
		UserData first = null;
		for(UserData userData : mAllUsers)
		{
			if(first == null)
			{
				first = userData;
			}
			lists.add(userData);
		}
		return first;
	}
	
	//获取过滤后的所有账号
	private ArrayList<UserData> getFilterUserData()
	{
		// Copies every saved account into a new list without removing any, so its size equals the
		// size of mAllUsers.
		ArrayList<UserData> lists = new ArrayList<UserData>();
		for(UserData userData : mAllUsers)
		{
			lists.add(userData);
		}
		return lists;
	}
	
	
	/**
	 * 通过账号设置editText文本
	 * @param userData
	 */
	private void setTextByUserData(UserData userData)
	{
		// Fills both fields from the record, then hides both clear icons.
		String lastLoginUserName = userData.getPassport();
		String passwordByUsername = userData.getPassword();
		WDLogUtil.d("lastLoginUserName = " + lastLoginUserName);
		mAccountEditText.setText(lastLoginUserName);
		mPasswordEditText.setText(passwordByUsername);
		if(!TextUtils.isEmpty(lastLoginUserName))
		{
			mAccountEditText.setText(lastLoginUserName);
			if(!TextUtils.isEmpty(passwordByUsername))
			{
				mPasswordEditText.setText(passwordByUsername);
			}
		}
		iv_account_delete.setVisibility(View.GONE);
		iv_password_delete.setVisibility(View.GONE);
	}
	
	
	/**
	 * 初始化下拉PopView
	 */
	private void initPopView() 
	{
		ArrayList<UserData> filterUserData = getFilterUserData();
		// popView is still null, or still the previous window, when the adapter is created; that
		// is why setPopView below hands over the new window. The adapter also receives the edit
		// fields, rows and icons.
		dropDownAdapter = new LoginAdapter(null, "AccountSettingLoginActivity", AccountSettingLoginActivity.this,  filterUserData, mAccountEditText, 
				mPasswordEditText, m_ll_userName, m_ll_userPwd, iv_password_delete, null, iv_more, popView);
		ListView listView = new ListView(this);
		listView.setCacheColorHint(Color.WHITE);
		// The window takes focus instead of the list; setOutsideTouchable, together with the
		// background set below, lets a touch outside the window dismiss it.
		listView.setFocusable(false);
		listView.setAdapter(dropDownAdapter);
		// The width matches the account row so the list lines up under it, and the height wraps to
		// its items.
		popView = new PopupWindow(listView, m_ll_userName.getWidth(), LayoutParams.WRAP_CONTENT, true);
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);
		int id = ResourcesUtil.getDrawableId(AccountSettingLoginActivity.this, "wd_login_dropdown_item_bg");
		Drawable drawable = getResources().getDrawable(id);
		popView.setBackgroundDrawable(drawable);
		//将PopWindow传给LoginAdapter
		dropDownAdapter.setPopView(popView);
		dropDownAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 返回到一级登录页面
	 */
	public void gotoFirstLoginActivity()
	{
		// Opens SettingFirstLoginActivity through the base two-argument startActivity, then
		// finishes this activity so it leaves the back stack.
		Intent intent = new Intent();
		intent.setClass(this, SettingFirstLoginActivity.class);
		startActivity(intent, "back");
		finish();
	}

}

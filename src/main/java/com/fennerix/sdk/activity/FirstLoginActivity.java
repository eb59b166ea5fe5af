/*
 * First login choice screen offering guest, Facebook, account and Google sign-in, with the back
 * key blocked so that one option has to be taken. Google sign-in is driven through
 * GooglePlusHelper: the button starts it, onStart and onStop forward the lifecycle to it, and
 * onActivityResult hands it the results whose request code is 10001.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.sdk.helper.GooglePlusHelper;
import com.fennerix.util.base.ResourcesUtil;

public class FirstLoginActivity extends WDBaseActivity {

	/**
	 * Results with any other request code are logged but not handled.
	 */
	private static final int REQUEST_CODE_GOOGLE_PLUS = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_first_login"));
	}

	@Override
	protected void findViewById() {

	}

	@Override
	public void processLogic() {

	}

	@Override
	public void setListener() {
		// 游客
		SafeSetListener("wd_tv_guest", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen finishes right after starting the guest login and does not wait for
				// its outcome.
				AKHttpUtil.GuestLogin(FirstLoginActivity.this);
				finish();
			}
		});
		// Facebook
		SafeSetListener("wd_tv_facebook", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the guest and account options, this one leaves the screen open.
				facebookLogin(FirstLoginActivity.this);
			}
		});
		// 账号
		SafeSetListener("wd_tv_account", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(FirstLoginActivity.this, AccountLoginActivity.class);
				startActivity(in);
				finish();
			}
		});

	}

	@Override
	protected void setBaseListener() {
		// Calling super first keeps the base class's listeners in place before the Google button's
		// listener is added.
		super.setBaseListener();
		// Google 登录
		SafeSetListener("wd_tv_bottom_google", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("wd", "点击了google登录按钮");
				GooglePlusHelper.initGooglePlus(FirstLoginActivity.this);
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
		GooglePlusHelper.initGooglePlusOnstop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("wd", "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
		if (requestCode == REQUEST_CODE_GOOGLE_PLUS) {
			GooglePlusHelper.handleSignInResult(data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super keeps the back key from reaching the
			// Activity's default handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

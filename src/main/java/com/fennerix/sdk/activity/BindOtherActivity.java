/*
 * Offers Google, Facebook and account-based binding for a signed-in user, with
 * AccountSettingActivity set as the previous screen in onCreate. Each button first runs
 * CheckBindAndSet. That check turns ProxyConfig's bind mode on when WDSdk has user data; when it
 * does not, it turns bind mode off and shows a toast. Only after a passing check does the chosen
 * flow start. Google sign-in is handled by GooglePlusHelper through onStart, onStop and
 * onActivityResult.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.helper.GooglePlusHelper;
import com.fennerix.util.base.ResourcesUtil;

public class BindOtherActivity extends WDBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOldActivity(AccountSettingActivity.class);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(this, "wd_activity_bind_other"));

		// 隐藏 wd_btn_bind 按钮
		SafeSetVisible("wd_btn_bind", View.GONE);

	}

	@Override
	protected void findViewById() {

	}

	@Override
	public void setListener() {
		// Buttons are wired by resource name through SafeSetListener from the base class.
		SafeSetListener("wd_bind_google", new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckBindAndSet()) {
					// 判断是否已登陆
					Log.i("wd", "点击了google登录按钮");
					GooglePlusHelper.initGooglePlus(BindOtherActivity.this);
				}
			}
		});

		SafeSetListener("wd_bind_facebook", new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckBindAndSet()) {
					// 判断是否已登陆
					facebookLogin(BindOtherActivity.this);
				}
			}
		});

		SafeSetListener("wd_bind_wonder", new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckBindAndSet()) {
					// 判断是否已登陆
					Intent intent = new Intent(mContext, BindAccountActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 功能：判断是否为游客等账号已登录,未登录则提示并关闭绑定模式
	 */
	protected boolean CheckBindAndSet() {
		// The tip is looked up through the main activity's resources and read before the user
		// check, even when the user is present and it goes unused.
		final String tips = getResources().getText(
				ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "wd_login_first_tips")).toString();

		UserData user = WDSdk.getInstance().getUserData();
		if (user == null) {
			ToastUtil.showToast(mContext, tips);
			// Bind mode is cleared here, so a true value set by an earlier passing check does not
			// persist.
			ProxyConfig.setBindMode(false);
			return false;
		}

		ProxyConfig.setBindMode(true);
		return true;
	}

	public void onClick(View v) {

	}

	@Override
	public void processLogic() {

	}

	protected void onResume() {
		super.onResume();
	};

	
	/**
	 * Only activity results carrying this request code are handed to GooglePlusHelper.
	 */
	private static final int REQUEST_CODE_GOOGLE_PLUS = 10001;
	protected void onStart() {
		super.onStart();
		// Forwards the start and stop lifecycle events to GooglePlusHelper.
		GooglePlusHelper.initGooglePlusOnstart();
	};
	
	protected void onStop() {
		super.onStop();
		GooglePlusHelper.initGooglePlusOnstop();
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Logs every result, including null data, before filtering by request code.
		Log.i("wd", "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
		if (requestCode == REQUEST_CODE_GOOGLE_PLUS) {
			// 谷歌登录 的 data
			GooglePlusHelper.handleSignInResult(data);
		}
	}

}

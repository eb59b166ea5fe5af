/*
 * Shows a dialog-style layout and starts a Facebook login as soon as the activity is created,
 * asking for the public_profile, user_friends and email permissions. On success FBOpenApi is
 * re-initialised with the activity held by WDSdk, and the JSON reply is parsed field by field. On
 * failure a localised toast is shown.
 */
package com.fennerix.sdk.activity;

import android.os.Bundle;

import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FBUntilActivity extends BaseActivity {

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "wd_com_facebook_dialog_fragment"));
        FBLogin();
	}
	public void FBLogin() {
			// FBlogin receives no activity argument; the only activity handed over before it is
			// the one passed to initSdk here.
			FBOpenApi.getInstance().initSdk(this);
			FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email",
					new FacebookInterface.OnFacebookLoginListener() {

						@Override
						public void onFacebookLoginFinished(int state, String content) {
							if (state == FacebookInterface.SUCCESS) {
								FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());
								JSONObject responseData;
								try {
									// Malformed content throws a JSONException, which is only
									// printed, so no toast appears in that case.
									responseData = new JSONObject(content);
									if (responseData.has("appID")) {
										responseData.getString("appID");
									}
									if (responseData.has("userID")) {
										responseData.getString("userID");
									}
									if (responseData.has("tokenString")) {
										responseData.getString("tokenString");
									}
									if (responseData.has("fb_private")) {
										responseData.getString("fb_private");
									}
									if (responseData.has("ErrorCode")) {
										responseData.getString("ErrorCode");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// Any state other than SUCCESS lands here, with the message text
								// taken from the wd_fbloginfail string resource.
								ToastUtil.showToast(FBUntilActivity.this, ResourcesUtil.getStringFormResouse(FBUntilActivity.this, "wd_fbloginfail"));
							}
						}
					});
		}
}

/*
 * A first-login chooser offering guest, Facebook, account and Google sign-in. Guest login and the
 * account screen both leave this screen, and Facebook goes through the base helper. Google sign-in
 * is handed to the static GooglePlusHelper, which is kept in step with onStart and onStop and gets
 * the activity result for request code 10001. The back key is swallowed, so the user has to pick
 * one of the options.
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

public class SettingFirstLoginActivity extends WDBaseActivity {
    private static final int REQUEST_CODE_GOOGLE_PLUS = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets AccountSettingActivity as the back target used by the base class's back-navigation
        // helper.
        setOldActivity(AccountSettingActivity.class);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(SettingFirstLoginActivity.this, "wd_activity_setting_first_login"));
    }

    @Override
    protected void findViewById() {
    }


    @Override
    public void processLogic() {
    }

    @Override
    public void setListener() {
        SafeSetListener("wd_tv_guest", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest login call starts before finish, so the request is under way even
                // though the screen closes at once.
                AKHttpUtil.GuestLogin(SettingFirstLoginActivity.this);
                finish();
            }
        });
        SafeSetListener("wd_tv_facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLogin(SettingFirstLoginActivity.this);
            }
        });

        SafeSetListener("wd_tv_account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base class's startActivity override plays the slide animation and finishes
                // this screen, so the chooser does not stay on the back stack.
                Intent intent = new Intent(SettingFirstLoginActivity.this, AccountSettingLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setBaseListener() {
        // The base class first puts a toast handler on wd_tv_bottom_google; setting a new click
        // listener here replaces it, because a View keeps only one OnClickListener.
        super.setBaseListener();
        SafeSetListener("wd_tv_bottom_google", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("wd", "点击了google登录按钮");
                GooglePlusHelper.initGooglePlus(SettingFirstLoginActivity.this);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with initGooglePlusOnstop in onStop, so the helper follows this activity's
        // visible lifetime.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wd", "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
        // Only this request code is forwarded to the helper; all other results are ignored here.
        if (requestCode == REQUEST_CODE_GOOGLE_PLUS) {
            GooglePlusHelper.handleSignInResult(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling either super skips WDBaseActivity's back handling, so
        // backtoOldActivity is not called and the framework's default back tracking does not
        // start.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

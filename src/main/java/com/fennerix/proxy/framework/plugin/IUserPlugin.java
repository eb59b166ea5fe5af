/*
 * Contract for the user plugin driven by AkUser, covering account and role actions, application
 * and activity lifecycle hooks, a float view, payments and social calls. AkUser calls the account,
 * role, channel and social methods on the main thread. It calls the lifecycle and float view
 * methods on its caller's thread.
 */
package com.fennerix.proxy.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fennerix.proxy.framework.global.FacebookInterface;

/**
 * 用户接口
 */
public interface IUserPlugin {


    void attachBaseContext(Context base);

    void applicationOnCreate(Context context);

    void initChannelSDK();

    void gotoBind();

    void gotoAccountSetting();

    void login();

    void logout();

    void switchAccount();

    void createRole();

    void enterGame();

    void roleUpLevel();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle bundle);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    /**
     * AkUser.onBackPressed returns this result unchanged.
     */
    boolean onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void showFloat();

    void closeFloat();

    void googlePay(Activity context, String serviceID);

    void wapPay(Activity context, String serviceID);

    void FBGameInvite(String Url, String ImageUrl, FacebookInterface.OnFacebookGameInviteListener listener
    );

    void FBGameShare(String Type, String Url, String ImageUrl, FacebookInterface.OnFacebookGameShareListener listener
    );

    void FBGameLogin();

    void FBGameBind();
}

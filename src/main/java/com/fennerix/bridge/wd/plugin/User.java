/*
 * Adapts the user plugin interface to the DKMSDK singleton. Most methods forward their arguments
 * unchanged, covering application setup, account actions, activity lifecycle callbacks, the
 * floating view and Facebook features. Building the plugin initialises DKMSDK, so that happens
 * before any other call reaches it. Some callbacks have empty bodies, and the payment and GM entry
 * points drop their arguments and pass null.
 */
package com.fennerix.bridge.wd.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fennerix.bridge.wd.DKMSDK;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.plugin.IUserPlugin;

public class User implements IUserPlugin {

    public User(Activity activity) {
        // DKMSDK.init runs as soon as the plugin is built; the activity argument is not passed on.
        DKMSDK.getInstance().init();
    }

    @Override
    public void attachBaseContext(Context base) {
        DKMSDK.getInstance().attachBaseContext(base);
    }

    @Override
    public void applicationOnCreate(Context context) {
        DKMSDK.getInstance().applicationOnCreate(context);
    }

    @Override
    public void initChannelSDK() {
        DKMSDK.getInstance().initChannelSDK();
    }

    @Override
    public void gotoBind() {
        DKMSDK.getInstance().gotoBind();
    }

    @Override
    public void gotoAccountSetting() {
        DKMSDK.getInstance().gotoAccountSetting();
    }

    @Override
    public void login() {
        DKMSDK.getInstance().login();
    }

    @Override
    public void logout() {
        DKMSDK.getInstance().logout();
    }

    @Override
    public void switchAccount() {
        DKMSDK.getInstance().switchAccount();
    }

    @Override
    public void createRole() {

    }

    @Override
    public void enterGame() {
        // Entering the game is what brings up the floating view, the same call that showFloat
        // makes.
        DKMSDK.getInstance().showFloat();
    }

    @Override
    public void roleUpLevel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DKMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        DKMSDK.getInstance().onStart();
    }

    @Override
    public void onPause() {
        DKMSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        DKMSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        DKMSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        DKMSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        DKMSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        DKMSDK.getInstance().onRestart();
    }

    @Override
    public boolean onBackPressed() {
        // Returns DKMSDK's answer unchanged, so whether the back press is consumed is decided
        // there.
        return DKMSDK.getInstance().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void wapPay(Activity activity, String model) {
        // Both the activity and the model string are ignored; DKMSDK receives null parameters, the
        // same call the float dialog's recharge button makes.
        DKMSDK.getInstance().wapPay(null);
    }

    @Override
    public void googlePay(Activity activity, String model) {

    }

    public void gmH5(Activity activity, String model) {
        DKMSDK.getInstance().gmH5(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DKMSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void showFloat() {
        DKMSDK.getInstance().showFloat();
    }

    @Override
    public void closeFloat() {
        DKMSDK.getInstance().closeFloat();
    }

    /**
     * The listener is handed through, so invite results arrive through it from DKMSDK rather than
     * through a return value.
     */
    @Override
    public void FBGameInvite(String applinkUrl, String previewImageUrl,final FacebookInterface.OnFacebookGameInviteListener listener) {
        DKMSDK.getInstance().FBGameInvite(applinkUrl,previewImageUrl,listener);
    }

    @Override
    public void FBGameShare(String type, String url, String imageUrl, final FacebookInterface.OnFacebookGameShareListener listener) {
        DKMSDK.getInstance().FBGameShare(type,url,imageUrl,listener);
    }
    @Override
    public void FBGameLogin() {
        DKMSDK.getInstance().FBGameLogin();
    }
    @Override
    public void FBGameBind() {
        DKMSDK.getInstance().FBGameBind();
    }
}

/*
 * Adds Google sign-in to the base screens. onCreate builds sign-in options that ask for an ID
 * token for the client id from ProxyConfig, plus email and id, and creates an auto-managed
 * GoogleApiClient that is also connected in onStart and disconnected in onStop. The Google button
 * launches the sign-in intent, and onActivityResult parses the result for RC_SIGN_IN. A successful
 * account's ID token is sent either as a third-party login or as a bind request, depending on
 * ProxyConfig.isBindMode.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.AKHttpApi;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;

import java.util.TreeMap;

/**
 * Google登录的基类
 */
public abstract class WDGoogleBaseActivity extends WDBaseActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The request code that identifies the sign-in result in onActivityResult.
     */
    private static int RC_SIGN_IN = 10001;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Hides the base class's mContext; both end up set to this, the base one inside
     * super.onCreate.
     */
    protected Context mContext;
    protected String mClientId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because that call runs initView and the subclass hooks.
        this.mContext = this;
        super.onCreate(savedInstanceState);

        // Read only after super.onCreate, so during the initView hooks mClientId is still the
        // empty string.
        mClientId = ProxyConfig.getGooglePlusId();
        GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mClientId)
                .requestEmail()
                .requestId()
                .build();
        // The cast requires the running activity to be an AppCompatActivity; enableAutoManage ties
        // the client to that activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage((AppCompatActivity) mContext, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    protected void googleLogin() {
        // The sign-in result comes back to onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void setBaseListener() {//增加google的登录响应按钮
        super.setBaseListener();
        // Replaces the toast handler that the base class placed on the same view.
        this.SafeSetListener("wd_tv_bottom_google", new View.OnClickListener() {//google登录按钮
            @Override
            public void onClick(View v) {
                googleLogin();
            }
        });
    }

    /**
     * Connection callbacks are required by the interface but do nothing; sign-in does not depend
     * on them.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is disconnected only if it is currently connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wd", "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
        // Other request codes are ignored here; getSignInResultFromIntent is only called for this
        // one.
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    /**
     * In login mode it sends login_type "6", client_id and IdToken to ThirdLogin. In bind mode it
     * adds the cached uid, username and account type with binding_type "4" and calls BindV2. A
     * failed sign-in shows the THIRDLOGINFAIL tip.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.i("wd", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Log.i("wd", "成功");
            GoogleSignInAccount acct = result.getSignInAccount();
            // A successful result with a null account does nothing and shows no message.
            if (acct != null) {
                // A TreeMap keeps the parameters ordered by key.
                TreeMap<String, Object> map = new TreeMap<String, Object>();
                if (!ProxyConfig.isBindMode()) {//登录模式
                    map.put("login_type", "6");
                    map.put("client_id", mClientId);
                    map.put("IdToken", acct.getIdToken());
                    AKHttpUtil.ThirdLogin((Activity) mContext, map);
                } else {//绑定模式
                    String uid = UserDateCacheUtil.getLastLoginUserId(mContext);//正在登陆中的用户id
                    String userName = UserDateCacheUtil.getLastLoginUser(mContext);//userName
                    String accountType = UserDateCacheUtil.getLoginTypeStr(mContext);//accountType
                    map.put("uid", uid);
                    map.put("username", userName);
                    map.put("binding_type", "4");
                    map.put("account_type", accountType);
                    map.put("client_id", mClientId);
                    map.put("IdToken", acct.getIdToken());
                    AKHttpUtil.BindV2((Activity) mContext, map);
                }
            }
        } else {
            AKHttpUtil.showTips(AKHttpApi.THIRDLOGINFAIL);
            Log.i("wd", "google 没有成功" + result.getStatus());
        }
    }
}

/*
 * Connects a game to the DKMPlatform account SDK, Google billing and the Facebook SDK, and reports
 * each outcome through WDSdk's result callback as a numeric code: 1/2 init, 3/4 login, 7/8 logout,
 * 9 pay success, 11 wallet message. initChannelSDK must run first, because it stores the host
 * Activity in mActivity, which login, logout, pay and the web pages use later. Login results from
 * login, switchAccount and FBGameLogin all pass through handleLoginLogic. That method records uid
 * and account for the logout report and shows or hides the float button. pay registers an order
 * listener and requests an order from the server; the reply is routed by its partner type to an
 * external wallet app, a wallet deep link or Google billing. The Activity lifecycle methods
 * forward to Facebook, Google and the shake detector.
 */
package com.fennerix.bridge.wd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fennerix.bridge.wd.floatview.widget.floatWindowView;
import com.fennerix.plugin.pay.google.util.Purchase;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.bean.WDRoleParam;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.global.GoogleInterface;
import com.fennerix.proxy.framework.global.GoogleOpenApi;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.recharge.AppProgressDialog;
import com.fennerix.proxy.framework.recharge.wap.HomeUrlActivity;
import com.fennerix.proxy.framework.recharge.wap.wapGoGMActivity;
import com.fennerix.proxy.framework.recharge.wap.wapOrderId;
import com.fennerix.proxy.framework.recharge.wap.wapPaymentActivity;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.AkSDKUtil;
import com.fennerix.proxy.framework.util.FileUtil;
import com.fennerix.proxy.framework.util.FloatUtil;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.utils.ShakeUtils;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.DKMPlatform;
import com.fennerix.sdk.activity.AccountSettingActivity;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.activity.BindOtherActivity;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmBaseResult;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ProxyPayUtil;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is kept in instance and created on the first getInstance call; there is
 * no locking, so it is meant to be reached from one thread.
 */
public class DKMSDK {

    private static DKMSDK instance;            // 唯一实例
    /**
     * Set only in initChannelSDK and null until then; onBackPressed and googlePay return early
     * while it is null.
     */
    private Activity mActivity;
    // 用户uid和account
    private String mUid = "";
    /**
     * Together with mUid, filled from the login result's user info and sent back in the logout
     * report; empty strings until the first successful login.
     */
    private String mAccount = "";
    private String mToken = "";
    private String TAG = DKMSDK.class.getSimpleName();

    /**
     * The order currently in progress. pay overwrites it on each call, and the order listener
     * fills in the order ID and game keys before choosing a route.
     */
    private WDPayParam mParam = null;

    /**
     * Float window built from the host Activity during initChannelSDK.
     */
    floatWindowView mDialog = null;

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static DKMSDK getInstance() {
        if (instance == null) {
            instance = new DKMSDK();
        }
        return instance;
    }

    private DKMSDK() {
    }

    // 初始化接口
    public void initChannelSDK() {

        // Must come first, because initSDK, the Google and Facebook setup below, and later login,
        // logout and pay calls all use mActivity.
        mActivity = WDSdk.getInstance().getActivity(); // 保存当前Activity
        mDialog = new floatWindowView(WDSdk.getInstance().getActivity());
        try {
            boolean isDebug = ProxyConfig.isDebugMode();
            String tdAppId = ProxyConfig.getInstance().getConfig("TDAPPID");
            WDLogUtil.d("isDebug :" + isDebug);
            WDLogUtil.d("tdAppId :" + tdAppId);
            // 初始化
            DKMPlatform.getInstance().initSDK(mActivity, ProxyConfig.getGameId(), ProxyConfig.getSecretKey(), ProxyConfig.getPartnerId(), tdAppId, ProxyConfig.getAdChannel(), ProxyConfig.getPkgChannel(), isDebug);
            // 初始化成功
            JSONObject object = new JSONObject();
            // Game, partner, ad channel and package channel identifiers go back to the game as the
            // code 1 payload.
            object.put("game_id", ProxyConfig.getGameId());
            object.put("partner_id", ProxyConfig.getPartnerId());
            object.put("channel_id", ProxyConfig.getAdChannel());
            object.put("game_pkg", ProxyConfig.getPkgChannel());
            // The init flag is set before the game is told of success, so the game's callback
            // already sees it as true.
            DKMConfigManager.setSDKInitSuccess(true);
            WDSdk.getInstance().getResultCallback().onResult(1, object);
            // Google billing is set up at init so that purchases left unfinished earlier are
            // restored once setup reports status 1; googlePay reuses the same pay and restore
            // listeners.
            GoogleOpenApi.getInstance().initGooglePaySdk(mActivity, new GoogleInterface.OnGoogleInitListener() {
                @Override
                public void onGoogleInitFinished(int status, String errMsg) {

                    Log.e(TAG,errMsg);
                    if(status == 1){
                        GoogleOpenApi.getInstance().googleRestoreOrderId();
                    }
                }
            } ,googlePayListener,mRestoreOrderListener);

            // Facebook is initialised here with the stored Activity; FBGameInvite and FBGameShare
            // initialise it again before each use.
            FBOpenApi.getInstance().initSdk(mActivity);

            // 注册监听
            ShakeUtils.getInstance(WDSdk.getInstance().getActivity()).setOnShakeListener(new ShakeUtils.OnShakeListener() {
                @Override
                public void onShake() {
                    // 摇一摇
                    if (ProxyConfig.getLoginState() && !FloatUtil.getInstance().isFloatViewShowed()) {
                        // Shaking restores the float only for a logged-in user and only when it is
                        // not already showing, so a float hidden at login can come back this way.
                        FloatUtil.getInstance().showFloatView(WDSdk.getInstance().getActivity());
                    }
                }
            });

        } catch (Exception e) {
            // Any exception above, including a JSON put error, marks init as failed and reports
            // code 2; steps after the one that threw, such as the Google, Facebook or shake setup,
            // do not run.
            WDLogUtil.e("初始化失败",e);
            // 初始化失败
            DKMConfigManager.setSDKInitSuccess(false);
            WDSdk.getInstance().getResultCallback().onResult(2, StringUtil.toJSON("{msg:'初始化失败'}"));
        }
    }

    // 绑定接口
    public void gotoBind() {
        // Both this and gotoAccountSetting start their screen from the host Activity with
        // FLAG_ACTIVITY_NEW_TASK and the extra back_type set to close.
        Activity oMainActivity = WDSdk.getInstance().getActivity();
        Intent gotoAccountIntent = new Intent(oMainActivity, BindOtherActivity.class);
        gotoAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        gotoAccountIntent.putExtra("back_type","close");

        oMainActivity.startActivity(gotoAccountIntent);
    }

    // 账号中心接口
    public void gotoAccountSetting() {
        Activity oMainActivity = WDSdk.getInstance().getActivity();
        Intent gotoAccountIntent = new Intent(oMainActivity, AccountSettingActivity.class);
        gotoAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gotoAccountIntent.putExtra("back_type","close");
        oMainActivity.startActivity(gotoAccountIntent);
    }

    // 登录接口
    public void login() {
        // 启动登录界面或者自动静默登录
        DKMPlatform.getInstance().login(mActivity, new DkmCallBack<DkmLoginResult>() {

            // 登录回调
            @Override
            public void onCallback(DkmLoginResult result) {
                // login, switchAccount and FBGameLogin share this handler, so all three report
                // through the same codes.
                handleLoginLogic(result);
            }

        });
    }
    /**
     * Maps the platform result to game callbacks. Code -1 reports 4, code 1 stores the session and
     * reports 3, and any other code reports nothing.
     */
    private void handleLoginLogic(DkmLoginResult result) {

        switch (result.getCode()) {
            case -1: {
                // 登录失败
                WDSdk.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                break;
            }
            case 1: {
                JSONObject userInfo = result.getUserInfo();
                if (userInfo!=null) {
                    try {
                        // Login state is set before any field is read, so it stays true even when
                        // reading review throws below.
                        ProxyConfig.setLoginState(true);
                        mUid = userInfo.optString("uid");
                        mAccount = userInfo.optString("account");
                        // review picks the float state: 0 or 2 shows it, and any other value hides
                        // it. getInt throws when review is missing or not numeric; that skips the
                        // float step, but success is still reported below.
                        int type = userInfo.getInt("review");
                        if (type == 0 || type == 2) {
                            // 显示浮标
                            showFloatView();
                        }else {
                            // 隐藏浮标
                            closeFloat();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached when userInfo is null, and in that case the game receives code 3
                // with a null payload.
                WDSdk.getInstance().reportLoginSuc();
                // 登录成功
                WDSdk.getInstance().getResultCallback().onResult(3, result.getUserInfo());
                break;
            }
            default:
                break;
        }
    }
    /**
     * Same effect as showFloat, plus a log line; handleLoginLogic calls this one.
     */
    public void showFloatView() {
        Log.d(TAG, "showFloatingView:");
        // 显示浮标
        FloatUtil.getInstance().showFloatView(WDSdk.getInstance().getActivity());
    }


    // 注销接口
    public void logout() {
        // 注销
        DKMPlatform.getInstance().logout(mActivity, new DkmCallBack<DkmBaseResult>() {

            @Override
            public void onCallback(DkmBaseResult result) {

                // Code -1 reports 8. Code 1 clears login state, hides the float and reports 7 with
                // the uid and account saved at login. Other codes report nothing.
                switch (result.getCode()) {
                    case -1: {
                        // 注销失败
                        WDSdk.getInstance().getResultCallback().onResult(8, StringUtil.toJSON("{msg:'注销失败'}"));
                        break;
                    }
                    case 1: {
                        ProxyConfig.setLoginState(false);
                        // 关闭浮标
                        closeFloat();
                        // 注销成功

                        JSONObject object = new JSONObject();
                        try {
                            // mUid and mAccount are not reset here, so they hold the last
                            // session's values until the next login.
                            object.put("uid", mUid);
                            object.put("account", mAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDSdk.getInstance().getResultCallback().onResult(7, object);
                        break;
                    }
                    default:
                        break;
                }
            }

        });
    }

    // 切换账号接口
    public void switchAccount() {

        // 切换账号
        DKMPlatform.getInstance().switchAccount(mActivity, new DkmCallBack<DkmLoginResult>() {
            // 切换账号回调
            @Override
            public void onCallback(DkmLoginResult result) {
                handleLoginLogic(result);
            }
        });
    }
    /**
     * 调起小钱包接口
     *
     * @param packgeName
     *            小钱包包名
     * @param productId
     *            小钱包productId
     * @param walletName
     *            小钱包支付名
     * @param param
     *            支付参数
     */
    public void payAssistant(String packgeName, String productId, String walletName, WDPayParam param) {
        // When the wallet package is installed, its launch activity is started with the pay JSON,
        // the wallet product ID and name, this game's package name and type 33. Otherwise the
        // store page for that package is opened.
        if (AkSDKUtil.isAppInstalled(WDSdk.getInstance().getActivity(), packgeName)) {
            Intent intent = AkSDKUtil.getAppMainActivity(WDSdk.getInstance().getActivity(), packgeName);
            intent.putExtra("payInfo", param.toJsonString());
            intent.putExtra("WalletProductId", productId);
            intent.putExtra("WalletName", walletName);
            intent.putExtra("gamePackageName", WDSdk.getInstance().getActivity().getPackageName());
            intent.putExtra("type", 33);

            WDSdk.getInstance().getActivity().startActivity(intent);
        } else {
            AkSDKUtil.OpenMarket(WDSdk.getInstance().getActivity(), packgeName);
        }
    }

    /**
     * 接收小钱包返回的信息
     *
     * @param intent
     */
    public void reciveWalllet(Intent intent) {
        // Called from onNewIntent with the intent the wallet app returns to the host Activity.
        if (intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if (intent != null && bundle != null) {
            // walletcode defaults to 0 when absent, which matches no case and reports nothing.
            // Code 9 records a pay success and hands walletmsg to the game as code 9; code 11
            // hands it over as code 11.
            int walletCode = bundle.getInt("walletcode", 0);
            String walletMsg = bundle.getString("walletmsg", "");
            switch (walletCode) {
                case 9:
                    WDSdk.getInstance().reportPaySuc();

                    WDSdk.getInstance().getResultCallback().onResult(9, StringUtil.toJSON(walletMsg));
                    break;
                case 11:
                    WDSdk.getInstance().getResultCallback().onResult(11, StringUtil.toJSON(walletMsg));
                default:
                    break;
            }

        }
    }

    // 充值接口
    public void pay(final Activity activity, final WDPayParam param) {

        // Without user data the call starts login instead and this payment is dropped, so the game
        // has to call pay again after logging in.
        if (WDSdk.getInstance().getUserData() == null) {
            login();
            return;
        }

        // Kept in a field because the order listener below runs later, when the server replies,
        // and reads it from there.
        mParam = param;
        // The listener is registered before getOrder is sent at the end of this method, so it is
        // already in place when the reply arrives.
        ProxyConfig.setOrderListener(new AkListener.onOrderListener() {
            public void onFinished(int errCode, JSONObject jsonOut) {
                // The progress dialog shown after getOrder is closed on every reply, success or
                // failure.
                AppProgressDialog.closeSecDialog();
                // Only errCode 1 goes on; any other code just closes the dialog.
                if (errCode == 1) {
                    // 类型： 1=谷歌支付 3=app支付（充值接入网页） 33=小钱包支付，默认1

                    String orderID = jsonOut.optString("orderid", "");
                    mParam.setOrderID(orderID);

                    String productId = jsonOut.optString("product_id", "");
                    mParam.setGameId(ProxyConfig.getGameId());

                    mParam.setGameKey(ProxyConfig.getSecretKey());

                    mParam.setOrientation(ProxyConfig.getOrientation());
                    // partner picks the route: 33 goes to the wallet app, 1 to the wallet deep
                    // link or Google billing, 3 does nothing here, and any other value goes to
                    // Google billing. A missing partner counts as 1.
                    int type = jsonOut.optInt("partner", 1);
                    switch (type) {
                        case 33:
                            String packgeName = jsonOut.optString("app_package_name", "");
                            String walletProductId = jsonOut.optString("app_product_id", "");
                            String walletName = jsonOut.optString("app_name", "");
                            // All three wallet fields must be non-empty; otherwise a toast is
                            // shown and no payment starts.
                            if (packgeName.equals("") || walletProductId.equals("") || walletName.equals("")) {
                                Toast.makeText(WDSdk.getInstance().getActivity(),
                                        ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_open_wallet_error"), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // The pay channel becomes 33 only on this route; the order itself
                                // was requested with channel 1.
                                mParam.setPayChannel("33");
                                // 小钱包调起
                                payAssistant(packgeName, walletProductId, walletName, mParam);
                            }
                            break;
                        case 1:
                        WDLogUtil.d("game mainActivityPath:"+mActivity.getLocalClassName());
                        // The deep link route applies only when the configured host equals this
                        // exact value and IsPullOff is 1. Every other case falls back to googlePay
                        // with the server's product_id.
                        if(!TextUtils.isEmpty(ProxyConfig.getHost()) && ProxyConfig.getHost().equals("http://sdk.gamevendor.example")){
                            if(ProxyConfig.IsPullOff==1){
                                // When that wallet package is installed, a wallet URI carrying
                                // product, price, order ID, game key, uid, role and server fields
                                // is opened in a new task.
                                if(FileUtil.isAvilible(activity,"com.quhugame.xqband.tw")){
                                    WDLogUtil.d("wd","已安装小钱包 ");
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse("wallet://com.game.gp/tw?goodsId=" + param.getProductId() + "&old_gameid=" + ProxyConfig.getGameId() +"&old_packagename="+ mActivity.getPackageName() + "&price=" + param.getPrice() + "&orderid=" + orderID +"&old_secretKey="+ProxyConfig.getSecretKey() + "&uid=" + mParam.getUid()+ "&ProductName=" + mParam.getProductName()+ "&ProductDesc=" + mParam.getProductDesc() +
                                            "&roleid=" + mParam.getRoleId() + "&rolename=" + mParam.getRoleName()+"&rolelevel=" + mParam.getRoleLevel()+"&serverid=" + mParam.getServerId()+
                                            "&servername=" + mParam.getServerName()+"&cpbill="+mParam.getCpBill() +  "&mainActivityPath="+ mActivity.getLocalClassName()));
                                    intent.putExtra("", "");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }else{
                                    WDLogUtil.d("wd","未安装小钱包 ");
                                    // When the wallet is not installed, API 23 and above go
                                    // through FileUtil.getPermission, while older versions copy
                                    // the bundled APK asset at once. On neither path does the
                                    // payment itself start.
                                    int sdkVersion = Build.VERSION.SDK_INT;
                                    if(sdkVersion>=23){
                                        WDLogUtil.d("wd","未安装小钱包 SDK_INT 》 23");
                                        FileUtil.getPermission(activity);
                                    }else{
                                        WDLogUtil.d("wd","未安装小钱包 SDK_INT 《 23");
                                        FileUtil.copyAssets(activity,"qfoxgame.apk");
                                    }
                                }
                            }else{
                                googlePay(activity, productId, param);
                            }
                        }else{
                            googlePay(activity, productId, param);
                        }
                        break;
                        case 3:
                            break;
                        default:
                            googlePay(activity, productId, param);
                            break;
                    }
                }
            }
        });
        // payWay 2 and payChannel 1 are set before the order request, so they are sent with it.
        mParam.setPayWay("2");
        mParam.setPayChannel("1");
        // Checks the user data again after the test at the top; its uid goes onto the param, and
        // the order is requested with the current enter-role info.
        if (WDSdk.getInstance().getUserData() != null) {
            mParam.setUid(WDSdk.getInstance().getUserData().getUid());
            AKHttpUtil.getOrder(mActivity, mParam.getUid(), WDSdk.getInstance().getOnEnterRoleInfo(), mParam);
            // Shown after the request is sent and closed by the order listener above.
            AppProgressDialog.showSecDialog(WDSdk.getInstance().getActivity());

        }

    }

    public void showFloat() {
        // 显示浮标
        FloatUtil.getInstance().showFloatView(WDSdk.getInstance().getActivity());
    }
    /**
     * Called on logout, and at login when review asks for the float to be hidden.
     */
    public void closeFloat() {
        // 关闭浮标
        FloatUtil.getInstance().hideFloatView(WDSdk.getInstance().getActivity());
    }

    /**
     * Lifecycle hooks that do nothing here.
     */
    public void applicationOnCreate(Context mContext) {

    }

    public void attachBaseContext(Context mContext) {
    }

    public void init() {
    }

    /**
     * Shake listening is registered here and unregistered in onPause, so shaking works only while
     * the Activity is in the foreground. wapOrderId.checkOderIdStatus also runs on each resume.
     */
    public void onResume() {
        ShakeUtils.getInstance(WDSdk.getInstance().getActivity()).registerListener();
        FBOpenApi.getInstance().onResume();
        wapOrderId.checkOderIdStatus();
    }

    public void onStart() {
        FBOpenApi.getInstance().onStart();
    }

    public void onStop(){
        FBOpenApi.getInstance().onStop();
    }


    /**
     * Wallet results arrive as new intents to the host Activity and are handled here.
     */
    public void onNewIntent(Intent intent) {

        reciveWalllet(intent);

    }

    public void onPause() {
        ShakeUtils.getInstance(WDSdk.getInstance().getActivity()).unregisterListener();

        FBOpenApi.getInstance().onPause();
    }

    public void onRestart() {
    }

    public void onDestroy() {
        GoogleOpenApi.getInstance().onDestroy();
        FBOpenApi.getInstance().onDestroy();

    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    }

    /**
     * Every activity result goes to both Facebook and Google, in that order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // facebook回调
        FBOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleOpenApi.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Used by both init and googlePay. Success is decided only by purchase being non-null,
     * whatever the status. The game receives code 9 with uid, orderid, server_id and roleid read
     * from the developer payload.
     */
    private GoogleInterface.OnGooglePayListener googlePayListener = new GoogleInterface.OnGooglePayListener() {
        @Override
        public void onGooglePayFinished(int status, Purchase purchase) {
            if (purchase != null) {
                WDLogUtil.d(purchase.getOriginalJson().toString());
                String uid = "";
                String orderid = "";
                String serverid = "";
                String roleid = "";
                try {
                    // If the payload is not valid JSON, the four fields stay empty strings and
                    // success is still reported.
                    JSONObject object = new JSONObject(purchase.getDeveloperPayload());
                    uid = object.optString("uid");
                    orderid = object.optString("orderid");
                    serverid = object.optString("serverid");
                    roleid = object.optString("roleid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("uid", uid);
                    result.put("orderid", orderid);
                    result.put("server_id", serverid);
                    result.put("roleid", roleid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDSdk.getInstance().reportPaySuc();
                // 充值成功
                WDSdk.getInstance().getResultCallback().onResult(9, result);
            }
        }
    };

    /**
     * Restore results are only logged; nothing is passed on to the game.
     */
    private GoogleInterface.OnGoogleRestoreOrderListener mRestoreOrderListener = new GoogleInterface.OnGoogleRestoreOrderListener(){
        @Override
        public void onGoogleRestoreOrderFinished(int status, String errMsg) {
            WDLogUtil.d("GoogleRestoreOrder"+errMsg);
        }
    };

    /**
     * Returns false with no dialog when init has not run. Otherwise it shows an exit confirmation
     * and returns true, so the caller treats the back press as handled.
     */
    public boolean onBackPressed() {

        if (mActivity == null) {
            return false;
        }
        new AlertDialog.Builder(mActivity).setTitle(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"wd_exitgame"))
                .setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"wd_exitgametip"))
                .setPositiveButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"wd_sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                })

                .setNegativeButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"wd_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dialog.dismiss();
                    }
                }).show();

        return true;

    }
    /**
     * Ends the whole process, not just the Activity, so nothing after this call runs.
     */
    private void exitGame() {
        if (mActivity != null) {
            mActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    //google支付
    public void googlePay(final Activity activity, final String googleProductId, final WDPayParam param) {
        // Returns silently when init has not run. Billing is set up again with the given activity
        // before each purchase, and the purchase starts only when setup reports status 1; the
        // result comes back through googlePayListener.
        if (mActivity == null) {
            return;
        }
        GoogleOpenApi.getInstance().initGooglePaySdk(activity, new GoogleInterface.OnGoogleInitListener() {
            @Override
            public void onGoogleInitFinished(int status, String errMsg) {
                Log.e(TAG,errMsg);
                if(status == 1){
                    GoogleOpenApi.getInstance().googlePay(googleProductId, param);
                }
            }
        } ,googlePayListener,mRestoreOrderListener);
    }

    /**
     * Copies pay params into a ProxyPayUtil order with count 1. The role ID fills both userId and
     * roleId, and price and role level are converted with valueOf.
     */
    private ProxyPayUtil.OrderInfo orderInfoFromWDPayInfo(WDPayParam param) {
        ProxyPayUtil.OrderInfo orderInfo = new ProxyPayUtil.OrderInfo();
        orderInfo.setOrderId(param.getOrderID());
        orderInfo.setUserId(param.getRoleId());
        orderInfo.setGoodsId(param.getProductId());
        orderInfo.setGoodsName(param.getProductName());
        orderInfo.setGoodsDesc(param.getProductDesc());
        orderInfo.setCount(1);
        orderInfo.setPrice(Float.valueOf(param.getPrice()));
        orderInfo.setCpOrderId(param.getCpBill());
        orderInfo.setCpExtParam(param.getExtension());
        orderInfo.setCpPayNotifyUrl(param.getPayNotifyUrl());

        orderInfo.setServerId(param.getServerId());
        orderInfo.setServerName(param.getServerName());
        orderInfo.setRoleId(param.getRoleId());
        orderInfo.setRoleName(param.getRoleName());
        orderInfo.setRoleLevel(Integer.valueOf(param.getRoleLevel()));
        orderInfo.setRoleVip(param.getVip());

        return orderInfo;
    }

    /**
     * Requires a logged-in user; without one a toast is shown and nothing opens.
     */
    public void gmH5(WDPayParam param) {
        if (WDSdk.getInstance().getUserData() == null) {
            ToastUtil.showToast(WDSdk.getInstance().getActivity(),
                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_pleaseentergameuse"));
            return;
        }

        // Role info is chosen by priority: level-up over enter over create, because each later
        // non-null check overwrites the earlier one. When all three are null, empty role and
        // server fields are used.
        WDRoleParam mWDRoleParam = null;
        if (WDSdk.getInstance().getOnCreateRoleInfo() != null) {
            mWDRoleParam = WDSdk.getInstance().getOnCreateRoleInfo();
        }
        if (WDSdk.getInstance().getOnEnterRoleInfo() != null) {
            mWDRoleParam = WDSdk.getInstance().getOnEnterRoleInfo();
        }
        if (WDSdk.getInstance().getOnLevelUpRoleInfo() != null) {
            mWDRoleParam = WDSdk.getInstance().getOnLevelUpRoleInfo();
        }
        if (mWDRoleParam == null) {
            mWDRoleParam = new WDRoleParam();
            mWDRoleParam.setRoleId("");
            mWDRoleParam.setRoleName("");
            mWDRoleParam.setServerId("");
            mWDRoleParam.setServerName("");
        }
        if (param == null) {
            param = new WDPayParam();
        }

        param.setServerId(mWDRoleParam.getServerId());
        param.setServerName(mWDRoleParam.getServerName());
        param.setRoleId(mWDRoleParam.getRoleId());
        param.setRoleName(mWDRoleParam.getRoleName());

        Intent intent = new Intent(mActivity, wapGoGMActivity.class);
        // The uid comes from ProxyConfig's user data, while the login check above used WDSdk's.
        String wapurl = AKHttpUtil.getWebGm(ProxyConfig.getInstance().getUserData().getUid(), mWDRoleParam, param);
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }

    /**
     * 主页
     * @param wapurl
     */
    public void homeUrl(String wapurl) {
        Intent intent = new Intent(mActivity, HomeUrlActivity.class);
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }



    /**
     * Passes no role, so one must come from WDSdk's stored role info.
     */
    public void wapPay(WDPayParam param) {
        wapPay(null, param);
    }

    /**
     * Unlike gmH5, having no role at all shows a toast and stops instead of falling back to
     * blanks. A role passed in is used only when WDSdk holds none of its three role infos.
     */
    public void wapPay(WDRoleParam mWDRoleParam, WDPayParam param) {

        if (WDSdk.getInstance().getUserData() == null) {
            ToastUtil.showToast(WDSdk.getInstance().getActivity(),
                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_pleaseentergameuse"));
            return;
        } else {

            // Same priority as gmH5: level-up over enter over create.
            if (WDSdk.getInstance().getOnCreateRoleInfo() != null) {
                mWDRoleParam = WDSdk.getInstance().getOnCreateRoleInfo();
            }
            if (WDSdk.getInstance().getOnEnterRoleInfo() != null) {
                mWDRoleParam = WDSdk.getInstance().getOnEnterRoleInfo();
            }
            if (WDSdk.getInstance().getOnLevelUpRoleInfo() != null) {
                mWDRoleParam = WDSdk.getInstance().getOnLevelUpRoleInfo();
            }

            if (mWDRoleParam == null) {
                ToastUtil.showToast(WDSdk.getInstance().getActivity(),
                        ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_pleaseentergameuse"));
                return;
            }

            if (param == null) {
                param = new WDPayParam();
            }

        }

        param.setServerId(mWDRoleParam.getServerId());
        param.setServerName(mWDRoleParam.getServerName());
        param.setRoleId(mWDRoleParam.getRoleId());
        param.setRoleName(mWDRoleParam.getRoleName());


        Intent intent = new Intent(mActivity, wapPaymentActivity.class);
        // The page URL from AKHttpUtil.getWebPay opens in wapPaymentActivity.
        String wapurl = AKHttpUtil.getWebPay(ProxyConfig.getInstance().getUserData().getUid(), mWDRoleParam, param);
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }

    /**
     * Facebook is initialised again before each invite; the two URLs reach FBOpenApi as a JSON
     * string with the keys ApplinkUrl and PreviewImageUrl.
     */
    public void FBGameInvite(String ApplinkUrl, String PreviewImageUrl, FacebookInterface.OnFacebookGameInviteListener listener) {
        FBOpenApi.getInstance().initSdk(mActivity);

        JSONObject object = new JSONObject();
        try {
            object.put("ApplinkUrl",ApplinkUrl);
            object.put("PreviewImageUrl",PreviewImageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FBOpenApi.getInstance().FBGameInvite(object.toString(),listener);

    }

    /**
     * Same pattern as FBGameInvite, with the keys Type, Url and ImageUrl.
     */
    public void FBGameShare(String type, String url, String imageurl,FacebookInterface.OnFacebookGameShareListener listener) {
        FBOpenApi.getInstance().initSdk(mActivity);
        JSONObject object = new JSONObject();
        try {
            object.put("Type", type);
            object.put("Url", url);
            object.put("ImageUrl", imageurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FBOpenApi.getInstance().FBGameShare(object.toString(),listener);
    }

    /**
     * A Facebook login result is handled exactly like a normal login.
     */
    public void FBGameLogin() {
        DKMPlatform.getInstance().FBGameLogin(mActivity, new DkmCallBack<DkmLoginResult>() {
            @Override
            public void onCallback(DkmLoginResult result) {
                handleLoginLogic(result);
            }
        });
    }
    /**
     * The tip text is loaded before the login check. Without a user, the tip is shown as a toast
     * and bind mode is cleared.
     */
    public void FBGameBind() {

        Activity oMainActivity = WDSdk.getInstance().getActivity();
        Resources resources  = oMainActivity.getResources();
        int id = ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "wd_login_first_tips");
        String stringFormResouse = resources.getText(id).toString();
        if (WDSdk.getInstance().getUserData() == null) {
            ToastUtil.showToast(oMainActivity, stringFormResouse);
            ProxyConfig.setBindMode(false);
            return;
        }
        // Bind mode is set just before this test, so the test always passes. Both inner branches
        // start Facebook login, which then runs in bind mode.
        ProxyConfig.setBindMode(true);
        if (ProxyConfig.isBindMode()) {
            if (WDSdk.getInstance().getUserData() == null) {
                AutoLoginLogic.facebookLogin(oMainActivity);
            } else {
                AutoLoginLogic.facebookLogin(oMainActivity);
            }
            return;
        }
    }


}

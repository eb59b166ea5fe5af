/*
 * Connects the game's statistics callbacks to the AppsFlyer SDK. Initialization reads the app key
 * from PlatformConfig, turns off IMEI and Android ID collection, starts tracking with the
 * conversion listener held in a field, registers a purchase validation listener and sends deep
 * link data for the SDK's current activity. It then makes sure a customer user id and the
 * AppsFlyer device id are kept in local config files. setPayment and two setEvent actions send
 * events through mContext, which only init sets, so init has to run before them; the other
 * callbacks only log or do nothing.
 */
package com.fennerix.plugin.analysis.staAppfly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.plugin.IStatistics;
import com.fennerix.proxy.framework.util.AppUtil;
import com.fennerix.proxy.framework.utils.x;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.PlatformConfig;
import com.fennerix.util.base.WDLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class staPlugin implements IStatistics {
	private boolean isActive = true;
	private String mSta = "";
	private Context mContext = null; 
	
	public staPlugin() {
    }
	public staPlugin(Activity activity) {
    }
		
	@Override
	public void initWithKeyAndChannelId(Context context, String AK, String ACID) {
		mContext = context;
	    // mSta holds the AppsFlyer key read here and is used only by the init call below.
	    mSta = PlatformConfig.getInstance().getData("AppsFlyerID","");
		AppsFlyerLib.getInstance().setCollectIMEI(false);	
		AppsFlyerLib.getInstance().setCollectAndroidID(false);
		AppsFlyerLib.getInstance().init(mSta, conversionDataListener,x.app());
		AppsFlyerLib.getInstance().startTracking(x.app());
		AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {
                WDLogUtil.d("AppsFlyer_4.8.11", "Purchase validated successfully");
            }
            public void onValidateInAppFailure(String error) {
                WDLogUtil.d("AppsFlyer_4.8.11", "onValidateInAppFailure called: " + error);
            }
        });
		
		WDLogUtil.d("appflystaPlugin:initWithKeyAndChannelId:"+AK+":"+ACID);
	
		AppsFlyerLib.getInstance().sendDeepLinkData(WDSdk.getInstance().getActivity());
		
		// 没有 AppUserId 时使用本地保存的用户 ID，没有则生成一个并保存
		String AppUserId =  AppsFlyerProperties.getInstance().getString("AppUserId");
		String lstrSaveAFUserId =  AppUtil.CONFIG_PATH+"WDGlobalAFUserId.cfg";
		// When the SDK already holds an AppUserId nothing changes; otherwise a locally stored id
		// is reused, or a random UUID is generated and saved under the same file and key it was
		// read from, so later reads return that same id.
		if(TextUtils.isEmpty(AppUserId)) {
			String lstrLocalAFUserId = AppUtil.getLocalConfigData(lstrSaveAFUserId,"AppsFlyerUserID", "");
			if(TextUtils.isEmpty(lstrLocalAFUserId)) {
				lstrLocalAFUserId = UUID.randomUUID().toString();
				AppUtil.saveLocalConfigData(lstrSaveAFUserId,"AppsFlyerUserID", lstrLocalAFUserId);
			}
			AppsFlyerLib.getInstance().setCustomerUserId(lstrLocalAFUserId);
		}
		// 本地未保存 AppsFlyer ID 时保存一次
		String lstrSaveAFId =  AppUtil.CONFIG_PATH+"WDGlobalAFId.cfg";
		final String AppsFlyerUID = AppUtil.getLocalConfigData(lstrSaveAFId,"AppsFlyerID", "");
		// Saves the SDK's device id only when none is stored yet, so this method never overwrites
		// the first stored value.
		if(TextUtils.isEmpty(AppsFlyerUID)) {
			AppUtil.saveLocalConfigData(lstrSaveAFId,"AppsFlyerID", AppsFlyerLib.getInstance().getAppsFlyerUID(mContext));
		}
		
	}
	
	/**
	 * Built by the field initializer when the plugin is constructed, so it already exists when
	 * init hands it to the SDK. It only logs: each install conversion attribute on its own line
	 * and both failure messages, while app-open attribution is ignored.
	 */
	AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            for (String attrName : conversionData.keySet()) {
                WDLogUtil.d("AppsFlyer_4.8.11", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }
        }
        @Override
        public void onInstallConversionFailure(String errorMessage) {
            WDLogUtil.d("AppsFlyer_4.8.11", "error getting conversion data: " + errorMessage);
        }
        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
        }
        @Override
        public void onAttributionFailure(String errorMessage) {
            WDLogUtil.d("AppsFlyer_4.8.11", "error onAttributionFailure : " + errorMessage);
        }
    };

	// 注册成功时调用
	@Override
	public void setRegisterWithAccountID(String userid) {	
		WDLogUtil.d("appflystaPlugin:setRegisterWithAccountID:"+userid);

	}

	// 登录成功时调用
	@Override
	public void setLoginSuccessBusiness(String UserID) {

		WDLogUtil.d("appflystaPlugin:setLoginSuccessBusiness:"+UserID);
	}

	// 充值玩家前时调用
	@Override
	public void setPaymentStart(String productName, String productID, String orderID, String roleid, String currency, String money) {
		WDLogUtil.d("appflystaPlugin:setPaymentStart:"+orderID+":"+roleid+":"+currency+":"+money);
	}

	// 充值玩家后时调用
	@Override
	public void setPayment(String productName, String productID, String orderID, String roleid, String currency, String money) {
		// Sends af_purchase with the amount as the caller's string, the role id as content type,
		// the order id as content id and the currency code, e.g. money "4.99" with currency "USD".
		final String eventName = "af_purchase";
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", money);
		eventValue.put("af_content_type", roleid);
		eventValue.put("af_content_id", orderID);
		eventValue.put("af_currency", currency);
		AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValue);
		
		WDLogUtil.d("appflystaPlugin:setPayment:"+orderID+":"+roleid+":"+currency+":"+money);
	}

	
	@Override
	public void setEvent(String action) {
		final String eventName;
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Only "Registration" and "newRole_finishguide" produce an AppsFlyer event; any other
		// action, which must still be non-null, is only logged.
		if(action.equals("Registration")){
			eventName = "af_complete_registration";
			eventValue.put("af_registration_method", "Registration");
			AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValue);
		}else if(action.equals("newRole_finishguide")){
			eventName = "af_tutorial_completion";
			eventValue.put("af_success", "success");
			// The tutorial event's content id and content come from ProxyConfig rather than from
			// the action.
			eventValue.put("af_content_id", ProxyConfig.getContentId());
			eventValue.put("af_content", ProxyConfig.getContent());
			AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValue);
		}

		WDLogUtil.d("appflystaPlugin:setEvent:"+action);
	}
	

	@Override
	public void exitSdk() {
		WDLogUtil.d("appflystaPlugin:exitSdk:");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
    
	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	
	
	//参数：requestCode---请求码，resultCode---结果码，data---数据
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
}

/*
 * Forwards game statistics callbacks to the Facebook app events SDK. Init initializes the SDK with
 * the current activity's application context, activates app event logging and creates the
 * AppEventsLogger that setPayment, setEvent and the three log helper methods send through.
 * onResume and onPause activate and deactivate the app for the current activity, and the remaining
 * callbacks only log or do nothing.
 */
package com.fennerix.plugin.analysis.staFacebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fennerix.proxy.framework.plugin.IStatistics;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

import java.math.BigDecimal;
import java.util.Currency;

public class staPlugin implements IStatistics {
	private boolean isActive = true;
	/**
	 * Stays null until initWithKeyAndChannelId runs; setPayment skips the purchase while it is
	 * null.
	 */
	AppEventsLogger logger =null;
	public staPlugin() {
    }
	public staPlugin(Activity activity) {
    }
        
	@Override
	public void initWithKeyAndChannelId(Context context, String AK, String ACID) {

		FacebookSdk.sdkInitialize(WDSdk.getInstance().getActivity().getApplicationContext());
		AppEventsLogger.activateApp(WDSdk.getInstance().getActivity());
		logger = AppEventsLogger.newLogger(WDSdk.getInstance().getActivity());

		WDLogUtil.d("FacebookstaPlugin:initWithKeyAndChannelId:"+AK+":"+ACID);
		
	}

	// 注册成功时调用
	@Override
	public void setRegisterWithAccountID(String userid) {
		
		WDLogUtil.d("FacebookstaPlugin:setRegisterWithAccountID:"+userid);
	}

	// 登录成功时调用
	@Override
	public void setLoginSuccessBusiness(String UserID) {

		WDLogUtil.d("FacebookstaPlugin:setLoginSuccessBusiness:"+UserID);
	}

	// 充值玩家前时调用
	@Override
	public void setPaymentStart(String productName, String productID, String orderID, String roleid, String currency, String money) {
		WDLogUtil.d("FacebookstaPlugin:setPaymentStart:"+orderID+":"+roleid+":"+currency+":"+money);
	}

	// 充值玩家后时调用
	@Override
	public void setPayment(String productName, String productID, String orderID, String roleid, String currency, String money) {
		// The money string must parse as a number, or this throws before anything is logged; the
		// double keeps the decimal amount as written, e.g. "0.1" stays 0.1.
		double pay_money=Double.parseDouble(money);
		// Currency.getInstance accepts only an ISO 4217 code such as "USD" and throws
		// IllegalArgumentException for anything else, so a purchase is logged only with a valid
		// code.
		if(logger!=null) logger.logPurchase(BigDecimal.valueOf(pay_money), Currency.getInstance(currency));
		WDLogUtil.d("FacebookstaPlugin:setPayment:"+orderID+":"+roleid+":"+currency+":"+money);

	}

	
	@Override
	public void setEvent(String action) {
		// The raw action string becomes the event name, with no mapping to standard event names.
		logger.logEvent(action);
       
		
		WDLogUtil.d("FacebookstaPlugin:setEvent:"+action);

	}
	
	/**
	 * Sends the standard completed-registration event with the registration method as its only
	 * parameter.
	 */
	public void logCompletedRegistrationEvent(String regValue){
        Bundle params = new Bundle();
        params.putString("fb_registration_method", regValue);
        logger.logEvent("fb_mobile_complete_registration", params);
    }

    /**
     * Maps the arguments to Facebook's standard checkout parameters; the boolean is stored as 1 or
     * 0, and totalPrice becomes the event's value to sum, e.g. two items at 9.98 in "USD".
     */
    public void logInitiatedCheckoutEvent(
            String contentData,String contentId , String contentType, int numItems, 
             boolean paymentInfoAvail, String currency, double totalPrice) {
        Bundle params = new Bundle();
        params.putString("fb_content", contentData);
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        params.putInt("fb_num_items", numItems);
        params.putInt("fb_payment_info_available", paymentInfoAvail ? 1 : 0);
        params.putString("fb_currency", currency);
        logger.logEvent("fb_mobile_initiated_checkout", totalPrice, params);
    }

    public void logAchievedLevelEvent(String achievedLevel) {
        Bundle params = new Bundle();
        params.putString("fb_level", achievedLevel);
        logger.logEvent("fb_mobile_level_achieved", params);
		WDLogUtil.d("FacebookstaPlugin:logAchievedLevelEvent:"+achievedLevel);
    }
    
	
	@Override
	public void exitSdk() {
		WDLogUtil.d("FacebookstaPlugin:exitSdk:");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		// Activation is skipped when the SDK has no current activity.
		if(WDSdk.getInstance().getActivity() != null){
		AppEventsLogger.activateApp(WDSdk.getInstance().getActivity());}
	
		WDLogUtil.d("FacebookstaPlugin:onResume:");

	}

	@Override
	public void onPause() {
		// Pairs with the activation in onResume so the SDK can tell when the app leaves the
		// foreground.
		AppEventsLogger.deactivateApp(WDSdk.getInstance().getActivity());
		WDLogUtil.d("FacebookstaPlugin:onPause:");

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRestart() {
		
	}

}

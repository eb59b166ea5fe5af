/*
 * Forwards game statistics callbacks to the AdWords conversion-tracking library. Initialization
 * reads a conversion id, label and value from ProxyConfig and reports one conversion. Both payment
 * callbacks then send remarketing data under the stored conversion id. onResume registers the
 * launch referrer, replaces that id with the one from PlatformConfig and enables automated usage
 * reporting, so reports made after the first resume carry the replaced id. Until
 * initWithKeyAndChannelId runs, reports use the fields' initial values; the remaining callbacks
 * only log or do nothing.
 */
package com.fennerix.plugin.analysis.staAdworks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.plugin.IStatistics;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.PlatformConfig;
import com.fennerix.util.base.WDLogUtil;

import java.util.HashMap;
import java.util.Map;

public class staPlugin implements IStatistics {
	private boolean isActive = true;
	private Context mContext = null; 
	/**
	 * Shared by init, onResume and both payment callbacks; whichever of init and onResume wrote
	 * last decides the id that remarketing reports carry.
	 */
	String CONVERSION_ID = "";
	String AdWorksLabel = "";
	String AdWorksValue = "";
	public staPlugin() {
    }
	public staPlugin(Activity activity) {
    }
       
	@Override
	public void initWithKeyAndChannelId(Context context, String AK, String ACID) {
	    	mContext = context;
	    	CONVERSION_ID = ProxyConfig.getAdwordsId();
	    	AdWorksLabel = ProxyConfig.getAdwordsLabel();
	    	AdWorksValue = ProxyConfig.getAdwordsValue();
		
	    	// Uses the application context of the SDK's current activity, not the context
	    	// argument, which is kept only in mContext.
	    	AdWordsConversionReporter.reportWithConversionId(WDSdk.getInstance().getActivity().getApplicationContext(), CONVERSION_ID,AdWorksLabel,AdWorksValue, false);
	    	
		WDLogUtil.d("AdworksstaPlugin:initWithKeyAndChannelId:"+AK+":"+ACID);
	}
	

	// 注册成功时调用
	@Override
	public void setRegisterWithAccountID(String userid) {		
		WDLogUtil.d("AdworksstaPlugin:setRegisterWithAccountID:"+userid);
	}

	// 登录成功时调用
	@Override
	public void setLoginSuccessBusiness(String UserID) {
		WDLogUtil.d("AdworksstaPlugin:setLoginSuccessBusiness:"+UserID);
	}

	// 充值玩家前时调用
	@Override
	public void setPaymentStart(String productName, String productID, String orderID, String roleid, String currency, String money) {
		// Builds the same remarketing map as setPayment, so a purchase attempt and a finished
		// purchase reach AdWords with identical fields; the amount goes in as the caller's string,
		// for example "4.99".
		Map<String, Object> conversionValues = new HashMap<String, Object>();
		conversionValues.put("action_type", 
		    "page_view");
		conversionValues.put("product_category", productName);
		conversionValues.put("value", money);
		conversionValues.put("product_id", productID);	
		AdWordsRemarketingReporter.reportWithConversionId(WDSdk.getInstance().getActivity().getApplicationContext(), CONVERSION_ID, 
		    conversionValues);
		WDLogUtil.d("AdworksstaPlugin:setPaymentStart:"+orderID+":"+roleid+":"+currency+":"+money);
	}

	// 充值玩家后时调用
	@Override
	public void setPayment(String productName, String productID, String orderID, String roleid, String currency, String money) {
		Map<String, Object> conversionValues = new HashMap<String, Object>();
		conversionValues.put("action_type", 
		    "page_view");
		conversionValues.put("product_category", productName);
		conversionValues.put("value", money);
		conversionValues.put("product_id", productID);	
		AdWordsRemarketingReporter.reportWithConversionId(WDSdk.getInstance().getActivity().getApplicationContext(), CONVERSION_ID, 
		    conversionValues);
		
		WDLogUtil.d("AdworksstaPlugin:setPayment:"+orderID+":"+roleid+":"+currency+":"+money);
	}

	
	@Override
	public void setEvent(String action) {
		String eventName;
		// Maps known actions to numbered names, e.g. "enterGame" gives event_2 and any unknown
		// action gives event_4; the name reaches only the debug log. action must be non-null
		// because equals is called on it.
		if(action.equals("createRole")){
			eventName = "event_1";
		}else if(action.equals("enterGame")){
			eventName = "event_2";
		}else if(action.equals("roleUpLevel")){
			eventName = "event_3";
		}else{
			eventName = "event_4";
		}
		WDLogUtil.d("AdworksstaPlugin:setEvent:"+eventName);
	}
	
	@Override
	public void exitSdk() {
		WDLogUtil.d("AdworksstaPlugin:exitSdk:");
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
		// 设置自动化报表
		AdWordsConversionReporter.registerReferrer(WDSdk.getInstance().getActivity().getApplicationContext(), WDSdk.getInstance().getActivity().getIntent().getData());
		// Runs after the referrer registration above, so that call is unaffected, but the new
		// value replaces the ProxyConfig id from init for every later remarketing report.
		CONVERSION_ID = PlatformConfig.getInstance().getData("AK_ADWORDS_ID","");
		AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(WDSdk.getInstance().getActivity().getApplicationContext(), CONVERSION_ID);

		WDLogUtil.d("AdworksstaPlugin:onResume:");
	}

	@Override
	public void onStop() {

	}

	public void upDateProgram() {
		
	}

	
}

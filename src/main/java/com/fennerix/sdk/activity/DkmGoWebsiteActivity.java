/*
 * Shows a web page whose address arrives as the "url" intent extra, in a WebView with JavaScript
 * on and caching off. A loading dialog is shown before the load, and MyWebViewClient dismisses it
 * when the page finishes. A missing or empty url finishes the activity at once. replaceResource
 * swaps in logo and back-button drawables looked up by name, keeping the layout's own images when
 * those drawables are absent.
 */
package com.fennerix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fennerix.sdk.view.LoadingDialog;
import com.fennerix.util.base.ResourcesUtil;

public class DkmGoWebsiteActivity extends Activity {

    private WebView mWebView;
    
    private ImageView title_icon;
    public static final String CX_HOME = "CxHomeActivity";
    private ImageView mBack;
    
    private Context context;
    private LoadingDialog dialog;


    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourcesUtil.getLayoutId(this,"website"));
        title_icon = (ImageView) findViewById(ResourcesUtil.getViewID(this, "title_icon"));
        mWebView = (WebView) findViewById(ResourcesUtil.getViewID(this,"webview"));
        mBack = (ImageView) findViewById(ResourcesUtil.getViewID(this, "back"));

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new MyWebViewClient());
        
        String url = getIntent().getStringExtra("url");
        // finish does not stop onCreate, so the back button and resources below are still set up;
        // in this case no page loads and no dialog is shown.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            showLoadingDialog();
            mWebView.loadUrl(url);
        }
        
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // 替换图标资源
        replaceResource();
    }
    
    @SuppressWarnings("deprecation")
    private void replaceResource(){
    	
    	Drawable logo = ResourcesUtil.getDrawable("cx_logo");
    	// Each replacement is optional: a null drawable leaves the layout's image in place.
    	if(logo != null){
    		title_icon.setBackgroundDrawable(logo);
    	}
    	
    	Drawable backI = ResourcesUtil.getDrawable("btn_back");
    	Drawable backO = ResourcesUtil.getDrawable("btn_cancel");
    	// The pressed-state image is built only when both drawables exist.
    	if (backI!=null && backO!=null) {
    		StateListDrawable newBack = new StateListDrawable();
    		// States are matched in order and the first match wins. The pressed entry must
    		// therefore come before the empty state set, which matches every state. Pressed shows
    		// btn_cancel; every other state shows btn_back.
    		newBack.addState(new int[]{android.R.attr.state_pressed},backO);
    		newBack.addState(new int[]{},backI);
    		mBack.setImageDrawable(newBack);
		}
    	
    	
	}


    @Override
    protected void onResume() {
        super.onResume();
    }
    
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default, so the WebView loads links itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Relies on the dialog having been created by showLoadingDialog, which runs before
            // loadUrl is called.
            dialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
    
    private void createLoadingDialog() {
        dialog = LoadingDialog.createDialog(context);
        // Back can cancel the dialog, but a touch outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void showLoadingDialog() {
        // The dialog is created once, on first use, and reused on later calls.
        if (dialog == null) {
            createLoadingDialog();
        }
        dialog.show();
    }
}

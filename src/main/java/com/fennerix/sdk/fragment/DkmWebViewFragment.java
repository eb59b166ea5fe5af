/*
 * Shows the URL given to the constructor in an in-app WebView placed under a close icon at the top
 * right. onCreateView builds a fresh WebView each time, with JavaScript, DOM storage and caching
 * turned on. The WebView keeps link navigation inside itself and passes page titles to setTitle.
 * onDestroyView removes and destroys it, while canGoBack and goBack let the host drive its
 * history.
 */
package com.fennerix.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.sdk.activity.DkmMainActivity;
import com.fennerix.util.base.ResourcesUtil;

/**
 * 说明:在应用内显示URL网页
 */
@SuppressLint("ValidFragment")
public class DkmWebViewFragment extends DkmBaseFragment {

    private Context mContext;

    /**
     * This is the close icon only; no click listener is attached to it here.
     */
    private ImageView mCloseIv;// 关闭按钮

    // 在 mainLayout 中添加 关闭按钮 和 webView
    private RelativeLayout mainLayout;

    /**
     * Null until onCreateView runs, which is why canGoBack and goBack check it first.
     */
    private WebView webView;// 浏览器

    private String url;

    public DkmWebViewFragment(DkmMainActivity activity, String url) {
        super(activity);
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mainLayout = new RelativeLayout(mContext);

        mCloseIv = new ImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Both margins are 10dp converted to pixels, which keeps the icon off the top and right
        // edges.
        params.rightMargin = CommonUtils.dip2px(mContext, 10);
        params.topMargin = CommonUtils.dip2px(mContext, 10);
        mCloseIv.setLayoutParams(params);
        mCloseIv.setImageResource(ResourcesUtil.getDrawableId(mContext, "icon_close"));
        mainLayout.addView(mCloseIv);

        webView = createWebView();

        webView.loadUrl(url);

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, mCloseIv.getId());
        mainLayout.addView(webView, webViewParams);
        return mainLayout;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private WebView createWebView() {
        WebView view = new WebView(mContext);

        // 滚动条停靠在webview的最外边缘，而不是位于webview和content的分界处
        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 透明背景
        view.setBackgroundColor(0);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);

        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, does not start.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        android.webkit.WebSettings settings = view.getSettings();
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // 设置可以访问文件
        settings.setAllowFileAccess(true);

        // 设置JS
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setSupportMultipleWindows(false);

        settings.setUseWideViewPort(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);

        settings.setAppCacheEnabled(true);
        // Long.MAX_VALUE leaves the app cache size effectively unbounded; the cache lives in the
        // app's cache directory, set below.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置缓存路径
        settings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());

        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 使其支持viewport的html meta属性
        settings.setUseWideViewPort(true);
        // 缩放至宽度
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);

        // 设置WebViewClient的意义是当你的WebView点击一个超链接时依然在当前的WebView跳转而不打开系统自带的浏览器
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                view.loadUrl(url2);
                return true;
            }
        });

        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title received is passed to the fragment's setTitle, so the title
                // follows navigation inside the WebView.
                setTitle(title);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches and destroys the WebView when the view is torn down, because onCreateView
        // builds a new one each time.
        mainLayout.removeView(webView);
        webView.destroy();
    }

    /**
     * Returns false before the view is created, instead of failing on a null WebView.
     */
    public boolean canGoBack() {
        if (this.webView != null) {
            return this.webView.canGoBack();
        }
        return false;
    }

    /**
     * Does nothing when no WebView exists yet; since goBack does not check history itself, callers
     * should check canGoBack first.
     */
    public void goBack() {
        if (this.webView != null) {
            this.webView.goBack();
        }
    }
}

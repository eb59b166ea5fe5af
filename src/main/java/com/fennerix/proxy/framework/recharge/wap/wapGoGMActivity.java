package com.fennerix.proxy.framework.recharge.wap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fennerix.proxy.framework.util.AppInfo;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于WEB打开使用
 */
public class wapGoGMActivity extends Activity {
    private static final String TAG = "wapGoGMActivity";
    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
    private WebView mWebView;
    /**
     * Raw URL taken from the "wapurl" extra or set through setUrl/getUrl; CustomerUrl holds the
     * scheme-completed form that onCreate actually loads.
     */
    public String weburl;
    final String aboutblackurl = "about:blank";
    private String CustomerUrl = "";
    private Context mContext;
    LinearLayout webError = null;
    /**
     * URL of the last page that failed to load, used as the retry target of the error panel; an
     * empty string means there is nothing to retry, and onPageStarted resets it.
     */
    private String weberrorurl = "";

    /**
     * Pending file-input callback from the page. Only one may be outstanding: onShowFileChooser
     * answers any earlier one with null, and onActivityResult clears it after delivering.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * "file:" URI of the file handed to the camera app, used as the result when the camera returns
     * without a data intent.
     */
    private String mCameraPhotoPath;
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    private static int screenOrientation;

    private static Activity context;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayoutId(mContext, "wd_global_gm_webview"));
        mWebView = (WebView) findViewById(ResourcesUtil.getViewID(mContext, "wdproxy_webview"));
        webError = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "openwebviewerror"));

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            weburl = extras.getString("wapurl");

        // With no URL the activity is asked to finish, but onCreate still runs to the end, so
        // CustomerUrl stays "" and loadUrl receives an empty string.
        if (TextUtils.isEmpty(weburl)) {
            finish();
        } else {
            int index = weburl.indexOf("://");
            if (index == -1) {
                CustomerUrl = "http://" + weburl;
            } else {
                CustomerUrl = weburl;
            }
        }

        WebSettings webSetting = null;
        webSetting = mWebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setRenderPriority(RenderPriority.HIGH);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(true);
        }
        // Automatic image loading is switched on only from API 19; on older versions it is set to
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Exposes webplugin to page script under the name "webplugin", so the page calls, for
        // example, webplugin.closeweb().
        mWebView.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);

        // Spinner stays up until onPageFinished or a branch of shouldOverrideUrlLoading hides it.
        showLoadingDialog();

        mWebView.loadUrl(CustomerUrl);
        // The error panel stays hidden until onReceivedError; a tap reloads weberrorurl only when
        // a failure was recorded.
        webError.setVisibility(View.GONE);
        webError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!weberrorurl.equals("")) {
                    mWebView.loadUrl(weberrorurl);
                }
            }
        });
    }

    /**
     * Loads without showing the spinner and without changing CustomerUrl.
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Methods the page's JavaScript can call through the name "webplugin".
     */
    public class webplugin {//浏览器plugin
        public static final String ANDROIDJSPLUG = "webplugin";

        @JavascriptInterface
        public void opengift(String giftname) {
        }

        @JavascriptInterface
        public void openkefuonline(String htname) {
        }

        /**
         * js调用，充值成功进行回调
         */
        @JavascriptInterface
        public void paySuccess() {
        }

        @JavascriptInterface
        public void payFail() {
        }

        /**
         * js调用，进行关闭页面操作
         */
        @JavascriptInterface
        public void closeweb() {
            finish();
        }

        /**
         * js调用，进行刷新操作
         */
        @JavascriptInterface
        public void refresh() {
            mWebView.reload();
        }

        /**
         * Steps back in the WebView history, or closes the activity when there is no history or
         * the check throws.
         */
        @JavascriptInterface
        public void back() {
            try {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callphone(String mobile) {
            // The page's string is parsed as a URI unchanged; no "tel:" prefix is added here.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mobile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        /**
         * backGame and errorBackGame both just close the activity.
         */
        @JavascriptInterface
        public void backGame() {
            finish();
        }

        @JavascriptInterface
        public void errorBackGame() {
            finish();
        }

        /**
         * Any exception while reaching the clipboard is swallowed, so the page gets no sign of a
         * failure.
         */
        @JavascriptInterface
        public void copy(String msg) {
            try {
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(msg);
            } catch (Exception e) {

            }
        }
    }

    /**
     * setUrl and getUrl both only store weburl; the page is not reloaded, and onCreate loads only
     * the intent's URL.
     */
    public void setUrl(String url) {
        this.weburl = url;
    }

    public void getUrl(String url) {
        this.weburl = url;
    }

    // 同步一个cookie
    public static boolean syncCookie(String url, String token) {
        // Sets a "website_token=<token>" cookie for url and persists it, through CookieSyncManager
        // below API 21 (createInstance must run first) and through CookieManager.flush from 21. It
        // returns true when reading cookies back for url gives a non-empty string, which may also
        // come from other cookies stored for that url.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(WDSdk.getInstance().getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 设置支持Cookie
        String c = "website_token=";
        c += token;
        cookieManager.setCookie(url, c);// 添加到一个cookie
        String cookie = cookieManager.getCookie(url);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(WDSdk.getInstance().getActivity()).sync();
            CookieSyncManager.getInstance().startSync();
        } else {
            CookieManager.getInstance().flush();
        }
        return !TextUtils.isEmpty(cookie);
    }


    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            WDLogUtil.d("shouldOverrideUrlLoading : " + url);
            int index = url.indexOf("://");
            if (index == -1) {
                url = "http://" + url;
            }

            // The spinner is shown for every intercepted URL; the branches that hand off to
            // another app hide it again, while in-WebView loads rely on onPageFinished.
            showLoadingDialog();
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Links ending in ".apk" are handed to whichever app handles ACTION_VIEW instead
                // of loading in the WebView.
                if (url.endsWith(".apk")) {
                    closeLoadingDialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ((Activity) mContext).startActivity(intent);
                    return true;
                }
                // Returning the default result lets the WebView load the http(s) URL itself.
                return super.shouldOverrideUrlLoading(webView, url);
            }

            // Any other scheme, such as "mailto:", is sent to an external app. If no app handles
            // it the error is only logged, and returning true keeps the WebView from trying to
            // load it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                closeLoadingDialog();
                ((Activity) mContext).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                WDLogUtil.d("Error opening external app " + url + ": " + e.toString());
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            CookieManager.getInstance().getCookie(url);
            // Hides the spinner shown by onCreate or by shouldOverrideUrlLoading.
            closeLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page start hides the error panel and drops the retry URL, so an earlier
            // failure is not shown over a new page.
            webError.setVisibility(View.GONE);
            weberrorurl = "";
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error panel and records failingUrl so the click listener set in onCreate
            // can retry it.
            webError.setVisibility(View.VISIBLE);
            weberrorurl = failingUrl;
        }
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = null;
            // From API 11 the dialog uses the "myCorDialog" style resource; older versions use the
            // default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(mContext,
                        ResourcesUtil.getStyleId(mContext, "myCorDialog"));
            } else {
                builder = new AlertDialog.Builder(mContext);
            }
            builder.setTitle(AppInfo.getAppName());
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            // The JS alert is confirmed at once, so page script continues without waiting for the
            // OK button.
            result.confirm();
            return true;
        }// onJsAlert

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * openFileChooser overloads for WebViews that call these instead of onShowFileChooser; all
         * three funnel into onShowFileChooser with null params.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        public void openFileChooser(final ValueCallback valueCallback, String acceptType) {
            onShowFileChooser(mWebView, new ValueCallback<Uri[]>() {
                public void onReceiveValue(Uri[] value) {
                    // Only the first picked Uri is passed on, and a null array becomes null.
                    valueCallback.onReceiveValue(value == null ? null : value[0]);
                }
            }, null);
        }

        /**
         * The capture argument is ignored.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (mFilePathCallback != null) {
                // Answers the earlier request with null so its file input is not left waiting.
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is offered only when some app resolves the capture intent, checked with
            // the PackageManager of the WDSdk activity.
            if (takePictureIntent.resolveActivity(WDSdk.getInstance().getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    WDLogUtil.d(TAG, "Unable to create Image File" + ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix lets onActivityResult turn this path straight into a Uri.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // When no file could be created the camera option is dropped and only the
                    // gallery is offered.
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            ((Activity) mContext).startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
            // Returning true tells the WebView that filePathCallback will be answered later.
            return true;
        }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a random part between prefix and suffix, so two photos taken in the
        // same second still get distinct files named like JPEG_<yyyyMMdd_HHmmss>_<digits>.jpg.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Files go to the public Pictures folder on external storage; if one cannot be created
        // there, createTempFile throws IOException, which onShowFileChooser catches.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /*
     * 显示旋转框
     */
    private void showLoadingDialog() {
        ProgressBarUtil.showProgressBar((Activity) mContext);
    }

    /*
     * 关闭旋转
     */
    private void closeLoadingDialog() {
        ProgressBarUtil.hideProgressBar((Activity) mContext);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that arrives before the WebView has been found.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed and consumed, so history navigation applies to
        // key events too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, and chooser results with no pending callback, go to the default
        // handling.
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // A missing data intent is taken as a camera capture written to mCameraPhotoPath's
            // file; a gallery pick returns its content URI as the data string.
            if (intent == null) {
                // If there is not data, then we may have taken a photo
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // A cancelled or empty result delivers null, which leaves the page's file input empty; the
        // callback is then dropped so the next chooser starts fresh.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
        return;
    }
}

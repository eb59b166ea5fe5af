/*
 * Shows a customer-support screen whose text comes from ProxyConfig.getCustomQQ and hides the
 * question icon. Pressing the callback arrow or the back key sends the user to LoginActivity, and
 * both paths finish this screen.
 */
package com.fennerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.util.base.ResourcesUtil;

public class CustomerActivity extends BaseActivity {
    private TextView mCustionText;
    private ImageView mCustomIv;
    private ImageView mCallbackAllow;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(ResourcesUtil.getLayoutId(this, "wd_customer"));
        // mContext is assigned after setContentView but before initView, which needs it for the
        // view lookups.
        mContext = this;
        // 初始化各个组件
        initView();
    }

    // User interface initialization
    private void initView() {

        mCustionText = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "wd_custom_tv"));
        // 从配置类中获取QQ值，并设置
        if (!ProxyConfig.getCustomQQ().equals("")) {
            // The configured value replaces the layout's text only when it is non-empty; an empty
            // value keeps the default text.
            mCustionText.setText(ProxyConfig.getCustomQQ());
        }

        mCustomIv = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_question"));

        // 隐藏客服问题按钮
        mCustomIv.setVisibility(View.GONE);
        mCallbackAllow = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_callback"));
        mCallbackAllow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CustomerActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default handling does not also run; other keys fall
        // through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

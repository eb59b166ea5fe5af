/*
 * Shows a small, semi-transparent dialog with two buttons. One button opens the web payment flow
 * through DKMSDK with no parameters. The other closes the floating view and marks it as hidden in
 * FloatManager. The constructor sets the content view, then finds the views, then wires their
 * listeners, and each click dismisses the dialog.
 */
package com.fennerix.bridge.wd.floatview.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fennerix.bridge.wd.DKMSDK;
import com.fennerix.proxy.framework.floatview.FloatManager;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.DkmBaseDialog;
import com.fennerix.util.base.ResourcesUtil;

public class floatWindowView extends DkmBaseDialog {

    private Button btn_recharge, btn_closefloat;
    private FrameLayout wd_floatwindow_back;
    private Context mContext;

    public floatWindowView(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "wd_FloatView"));
        // The layout must be set before initView runs, because findViewById only finds views after
        // inflation; otherwise the buttons would be null and setListener would throw.
        setContentView(ResourcesUtil.getLayoutId(context, "wd_global_floatview_window"));
        mContext = context;

        initView();
        setListener();

    }

    private void initView() {

        btn_recharge = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_recharge"));
        btn_closefloat = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_closefloat"));
        wd_floatwindow_back = (FrameLayout) findViewById(ResourcesUtil.getViewID(mContext, "wd_floatwindow_back"));

        // Drawable alpha runs from 0 to 255, so 90 leaves the background about 35% opaque
        // (90/255).
        wd_floatwindow_back.getBackground().setAlpha(90);


    }


    private void setListener() {


        // 充值
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DKMSDK.getInstance().wapPay(null);

                dismiss();
            }
        });

        // 关闭浮标
        btn_closefloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WDSdk.getInstance().closeFloat();

                // The float is closed through WDSdk first, then FloatManager is told it is no
                // longer shown, so later checks of that flag match the screen.
                FloatManager.getInstance().setFloatShow(false);

                dismiss();
            }
        });

    }
}

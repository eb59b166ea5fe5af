/*
 * Builds its whole screen in code rather than from a layout resource: a white RelativeLayout with
 * a dark header bar on top and a FrameLayout below it that hosts a web view fragment. onCreate
 * must create the header and the container and set the content view before it calls selectPage,
 * which replaces the container's contents by its view id. The header's back button and the
 * hardware back key both route to goBack. The close button calls finish, which shows the platform
 * side bar before the activity ends.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.sdk.DKMPlatform;
import com.fennerix.sdk.fragment.DkmBaseFragment;
import com.fennerix.sdk.fragment.DkmWebViewFragment;

public class DkmMainActivity extends FragmentActivity {

    /**
     * Title label in the header, kept as a field so selectPage can reset its text.
     */
    private TextView titleTv;
    private FrameLayout centerLayout;
    /**
     * Fetched at the start of onCreate because selectPage, called at its end, begins its
     * transaction from it.
     */
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams mainLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //头部
        LinearLayout headLayout = new LinearLayout(this);
        // The header needs an explicit id so the container's RelativeLayout.BELOW rule can
        // reference it; without that rule the container would sit at the top and overlap the
        // header.
        headLayout.setId(Integer.MAX_VALUE);
        headLayout.setBackgroundColor(Color.parseColor("#2a2e3a"));
        headLayout.setGravity(Gravity.CENTER_VERTICAL);
        headLayout.setPadding(CommonUtils.dip2px(this, 5), 0, CommonUtils.dip2px(this, 5), 0);
        RelativeLayout.LayoutParams headLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 50));
        headLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Button backBt = new Button(this);
        backBt.setBackgroundColor(Color.parseColor("#2d3653"));
        backBt.setTextColor(Color.WHITE);
        backBt.setText("返回");
        ViewGroup.LayoutParams backBtLp = new ViewGroup.LayoutParams(CommonUtils.dip2px(this, 100), CommonUtils.dip2px(this, 40));
        headLayout.addView(backBt, backBtLp);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleTv = new TextView(this);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setText("DKM");
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(18);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(this, 40));
        // The header uses LinearLayout's default horizontal orientation, so with weight 1 the
        // title takes all width left between the two fixed-width buttons, and its CENTER gravity
        // centres the text in that space.
        titleLp.weight = 1;
        headLayout.addView(titleTv, titleLp);
        Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundColor(Color.parseColor("#2d3653"));
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setText("关闭");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so the side bar is shown before the screen
                // closes.
                finish();
            }
        });
        ViewGroup.LayoutParams cancelBtLp = new ViewGroup.LayoutParams(CommonUtils.dip2px(this, 100), CommonUtils.dip2px(this, 40));
        headLayout.addView(cancelBtn,cancelBtLp);
        mainLayout.addView(headLayout, headLp);
        //主体部分
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        centerLp.addRule(RelativeLayout.BELOW, headLayout.getId());
        centerLayout = new FrameLayout(this);
        // The container needs an id because the fragment transaction in selectPage targets it by
        // id.
        centerLayout.setId(Integer.MAX_VALUE - 2);
        mainLayout.addView(centerLayout, centerLp);
        setContentView(mainLayout, mainLp);
        selectPage();
    }

    /**
     * 选择加载的页面
     */
    private void selectPage() {
        // Each call builds a new fragment, and replace removes whatever fragment the container
        // already held, so only one page shows at a time.
        DkmWebViewFragment baseFragment = new DkmWebViewFragment(this, "http://www.baidu.com");
        titleTv.setText("DKM");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(centerLayout.getId(), baseFragment);
        // commit is asynchronous: the fragment is attached on a later pass of the main thread,
        // after setContentView has already put the container in the view hierarchy.
        transaction.commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//关闭拦截
        // Back presses skip the superclass handling and call goBack instead, so the Activity's
        // default back behaviour does not run from here; other keys keep the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared target of the header back button and the back key.
     */
    public void goBack() {
    }

    public void startFragment(DkmBaseFragment currentFragment, DkmBaseFragment baseFragment) {
        if (currentFragment != null && baseFragment != null) {
            return;
        }
    }

    @Override
    public void finish() {//销毁
        // Called before super.finish so the side bar is requested while this activity is still
        // alive; every finish call, including the close button's, passes through here.
        DKMPlatform.getInstance().showSideBar(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to super lets FragmentActivity route results to fragments that started
        // activities.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

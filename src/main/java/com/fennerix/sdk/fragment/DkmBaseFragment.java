/*
 * Gives each page its hosting activity and a title setter.
 */
package com.fennerix.sdk.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.fennerix.sdk.activity.DkmMainActivity;
import com.fennerix.sdk.bean.DkmMenuItem;

import java.util.List;

/**
 * 说明:个人中心各页面的基类
 */
@SuppressLint("ValidFragment")
public class DkmBaseFragment extends Fragment {

    protected DkmMainActivity mActivity;

    protected List<DkmMenuItem> menuItems;

    /**
     * Takes the activity directly, which is why the class suppresses the ValidFragment lint check
     * asking for a no-argument constructor.
     */
    public DkmBaseFragment(DkmMainActivity activity) {
        this.mActivity = activity;
    }

    /**
     * 设置页面标题
     */
    protected void setTitle(String title) {
        mActivity.setTitle(title);
    }
}

/*
 * Builds the personal-centre screen in code: a greeting header, a divider, then one 48dp row per
 * menu item with a divider under each, all inside a ScrollView. The item's flag picks how each row
 * behaves: flag 8 shows an auto-login switch tied to the cached preference, and flag 9 switches
 * account by logging out and reopening login. Rows with any other flag show an arrow. Pixel sizes
 * are computed from the inflater's context before any view is made.
 */
package com.fennerix.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.DKMPlatform;
import com.fennerix.sdk.DKMResultCode;
import com.fennerix.sdk.activity.DkmMainActivity;
import com.fennerix.sdk.activity.LoginActivity;
import com.fennerix.sdk.bean.DkmMenuItem;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmBaseResult;
import com.fennerix.sdk.view.SwitchBtn;
import com.fennerix.util.base.ResourcesUtil;

/**
 * 说明:个人中心界面
 */
@SuppressLint("ValidFragment")
public class DkmPersonalCenterFragment extends DkmBaseFragment {

    /**
     * Pixel values for 1, 5, 15, 32 and 48 dp; they stay zero until initSize runs, so nothing may
     * read them before onCreateView sets context and calls it.
     */
    private int dip_1;
    private int dip_5;
    private int dip_15;
    private int dip_32;
    private int dip_48;
    private Context context;

    public DkmPersonalCenterFragment(DkmMainActivity activity) {
        super(activity);
    }

    private void initSize() {
        dip_1 = CommonUtils.dip2px(context, 1);
        dip_5 = CommonUtils.dip2px(context, 5);
        dip_15 = CommonUtils.dip2px(context, 15);
        dip_32 = CommonUtils.dip2px(context, 32);
        dip_48 = CommonUtils.dip2px(context, 48);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();

        // Must run after context is set above, because every size conversion in initSize uses it.
        initSize();
        /*
         * 最外层的布局显示内容的布局（ScrollView）
         */
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        /**
         * ScrollView内部的布局
         */
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        RelativeLayout textLayout = new RelativeLayout(context);
        textLayout.setPadding(dip_15, dip_15, dip_15, dip_15);
        LinearLayout.LayoutParams rLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView textView = new TextView(inflater.getContext());
        // The greeting is built as HTML so that Html.fromHtml applies the orange font tag and the
        // line break; the tags are closed on the next line.
        String showInfo = "亲爱的<font color='#fc5e05'>";
        showInfo += "</font><br/>";
        textView.setText(Html.fromHtml(showInfo));
        textView.setTextColor(Color.parseColor("#323232"));
        textLayout.addView(textView, textLayoutParams);
        contentLayout.addView(textLayout, rLayoutParams);

        // A one-dip grey strip serves as the divider between the header and the first row.
        LinearLayout lineLayout = new LinearLayout(context);
        lineLayout.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip_1);
        contentLayout.addView(lineLayout, lineParams);

        // menuItems comes from the base fragment; when it is null or empty, only the header and
        // the first divider are shown.
        if (menuItems != null && menuItems.size() > 0) {
            for (final DkmMenuItem menuItem : menuItems) {
                LinearLayout itemLayout = createItem(menuItem);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip_48);
                // flag 8: 自动登陆开关，不响应点击
                if (menuItem.getFlag() != 8) {
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only flag 9 acts on a click; rows with any other flag except 8 get a
                            // listener that does nothing.
                            if (menuItem.getFlag() == 9) {// 切换账号
                                // The screen is closed before logout starts, so by the time the
                                // callback runs this activity is already finishing and is used
                                // only as a context to start LoginActivity or show a toast.
                                mActivity.finish();
                                DKMPlatform.getInstance().logout(mActivity, new DkmCallBack<DkmBaseResult>() {
                                    @Override
                                    public void onCallback(DkmBaseResult result) {
                                        if (result.getCode() == DKMResultCode.SUCCESS) {
                                            // On success, the config's current callback is
                                            // replaced with the change-account callback, and only
                                            // then is LoginActivity started.
                                            DKMConfigManager.setCallBack(DKMConfigManager.getChangeAccountCallback());
                                            Intent intent = new Intent(mActivity, LoginActivity.class);
                                            mActivity.startActivity(intent);
                                        } else {
                                            // On failure only a toast is shown; its text is looked
                                            // up through the activity held by WDSdk rather than
                                            // through mActivity.
                                            ToastUtil.showToast(mActivity, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_fail"));
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                contentLayout.addView(itemLayout, itemParams);
                // Every row, including the last, gets its own one-dip divider below it.
                LinearLayout line = new LinearLayout(context);
                line.setBackgroundColor(Color.LTGRAY);
                LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip_1);
                contentLayout.addView(line, lineParams2);
            }
        }

        // The ScrollView takes the whole content layout as its single child, so a long menu
        // scrolls instead of being cut off.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(contentLayout, mainParams);
        return scrollView;
    }

    /**
     * 每一个子项的布局
     */
    private LinearLayout createItem(DkmMenuItem item) {
        // Builds a horizontal row: a 32dp icon, a label that takes the remaining width, then
        // either a switch or an arrow on the right.
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(dip_32, dip_32);
        imgParams.leftMargin = dip_5;
        ImageView imageView = new ImageView(context);
        // The item's image file name is used as a resource name with every .png removed, e.g.
        // icon_user.png becomes icon_user. ResourcesUtil.getDrawable is tried first, and
        // getDrawableId with the context is the fallback when it returns null.
        String srcName = item.getSrc().replace(".png", "");
        Drawable dr = ResourcesUtil.getDrawable(srcName);
        if (dr == null) {
            imageView.setImageResource(ResourcesUtil.getDrawableId(context, srcName));
        } else {
            imageView.setImageDrawable(dr);
        }
        itemLayout.addView(imageView, imgParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dip_5;
        // Weight 1 lets the label take all spare width, which pushes the switch or arrow to the
        // row's right edge.
        textParams.weight = 1;
        TextView textView = new TextView(context);
        textView.setText(item.getName());
        textView.setTextColor(Color.parseColor("#323232"));
        itemLayout.addView(textView, textParams);

        if (item.getFlag() == 8) {
            // The switch starts from the cached auto-login setting, and every toggle writes the
            // new state straight back, so no separate save step is needed.
            SwitchBtn switchBtn = new SwitchBtn(context, UserDateCacheUtil.getCanAutoLogin(context));
            switchBtn.addListener(new SwitchBtn.SwitchBtnListener() {
                @Override
                public void onToggle(boolean checkState) {
                    UserDateCacheUtil.setCanAutoLogin(context, checkState);
                }
            });
            LinearLayout.LayoutParams switchBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switchBtnParams.rightMargin = dip_15;
            itemLayout.addView(switchBtn, switchBtnParams);
        } else {
            LinearLayout.LayoutParams img2Params = new LinearLayout.LayoutParams(dip_32, dip_32);
            img2Params.rightMargin = dip_5;
            ImageView imageView2 = new ImageView(context);
            // Uses the same lookup order as the row icon: a drawable from ResourcesUtil first,
            // otherwise the arrow resource id.
            Drawable drawable = ResourcesUtil.getDrawable("arrow");
            if (drawable == null) {
                imageView2.setImageResource(ResourcesUtil.getDrawableId(context, "arrow"));
            } else {
                imageView2.setImageDrawable(drawable);
            }
            itemLayout.addView(imageView2, img2Params);
        }
        return itemLayout;
    }
}

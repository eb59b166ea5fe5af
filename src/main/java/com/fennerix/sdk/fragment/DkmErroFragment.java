/*
 * Shows one error message as large red text centred in a full-screen layout; the message is fixed
 * when the fragment is constructed and is read each time the view is built.
 */
package com.fennerix.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennerix.sdk.activity.DkmMainActivity;

/**
 * 说明:错误界面
 */
@SuppressLint("ValidFragment")
public class DkmErroFragment extends DkmBaseFragment {

    /**
     * Text shown by the label; it is set only by the constructor and may be null, in which case
     * the label shows no text.
     */
    private String msg;

    private Context mContext;

    public DkmErroFragment(DkmMainActivity activity, String msg) {
        super(activity);
        this.msg = msg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built in code from the inflater's context; container is not used and nothing
        // is attached to it here.
        mContext = inflater.getContext();
        RelativeLayout mainLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT on the label's params, together with MATCH_PARENT, lets the label fill
        // the layout, so its text is centred within it.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView errorMsg = new TextView(mContext);
        errorMsg.setText(msg);
        errorMsg.setGravity(Gravity.CENTER);
        errorMsg.setTextColor(Color.RED);
        // The size 24 is in scaled pixels, so it follows the user's font-scale setting.
        errorMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mainLayout.addView(errorMsg, params);
        return mainLayout;
    }

}

/*
 * A modal dialog built from a layout and a style looked up by name at runtime, showing a message
 * with a confirm button and an optional cancel button. Callers set the message, the button texts
 * and a GameDialogListener; confirm dismisses the dialog and then notifies the listener, while
 * cancel only dismisses it.
 */
package com.fennerix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennerix.util.base.ResourcesUtil;

public class DkmAlertDailog extends Dialog implements
        android.view.View.OnClickListener {

    private Context mContext;

    private ImageView mBack;

    private Button commintBtn;

    private LinearLayout buttonLayout;

    private TextView messageTextView;

    private Button cancelBtn;

    private ImageView title_icon;

    private GameDialogListener listener;

    public DkmAlertDailog(final Context context) {
        super(context, ResourcesUtil.getStyleId(context, "ProgressDialog"));
        // The content view is set before the findViewById calls, which need the inflated layout.
        setContentView(ResourcesUtil.getLayoutId(context, "wd_game_dialog"));
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.mContext = context;

        buttonLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(this.mContext, "game_dialog_layout"));
        messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(this.mContext, "dialog_message"));
        title_icon = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "iv_logo"));
        mBack = (ImageView) findViewById(ResourcesUtil.getViewID(this.mContext, "iv_question"));
        // The question icon is hidden, so only the title, message and buttons show.
        mBack.setVisibility(View.GONE);

        // Both buttons are looked up inside the button container.
        commintBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(mContext, "sure"));
        commintBtn.setOnClickListener(this);

        cancelBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(mContext, "cancel"));
        cancelBtn.setOnClickListener(this);
    }

    /**
     * 替换资源方法
     */
    private void replaceResource() {
        // 设置标题图标
        Drawable title_img = ResourcesUtil.getDrawable("wd_logo");
        if (title_img != null) {
            title_icon.setBackgroundDrawable(title_img);
        }

        // 设置返回按钮替换
        Drawable back = ResourcesUtil.getDrawable("btn_back");
        Drawable cancel = ResourcesUtil.getDrawable("btn_cancel");

        if (back != null && cancel != null) {
            // The pressed state shows the cancel image and any other state shows the back image;
            // the empty state set matches everything, so it is added last.
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed}, cancel);
            sld.addState(new int[]{}, back);
            mBack.setImageDrawable(sld);
        }

        // 设置提交按钮背景
        NinePatchDrawable bg = ResourcesUtil.getNinePatchDrawable(mContext, "button_bg.9");
        if (bg != null) {
            // The new background takes the bounds of the confirm button's current one.
            bg.setBounds(commintBtn.getBackground().getBounds());
            commintBtn.setBackgroundDrawable(bg);
            cancelBtn.setBackgroundDrawable(bg);
        }
    }

    public void setMessage(String msg) {
        messageTextView.setText(msg);
    }

    public void setCancelButtonShow(boolean isShow) {
        if (isShow) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the space the button took in the layout.
            cancelBtn.setVisibility(View.GONE);
        }
    }

    public void setCancelButtonMsg(String msg) {
        cancelBtn.setText(msg);
    }

    public void setCommitButtonMsg(String msg) {
        commintBtn.setText(msg);
    }

    public void setDialogListener(GameDialogListener lis) {
        listener = lis;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by id. The listener runs after dismiss and only for confirm, and
        // a null listener makes confirm just close the dialog.
        if (v.getId() == commintBtn.getId()) {
            this.dismiss();
            if (listener != null) {
                listener.onclick();
            }
        }

        if (v.getId() == cancelBtn.getId()) {
            this.dismiss();
        }

    }

    /**
     * Callback for the confirm button only; cancel has none.
     */
    public interface GameDialogListener {
        public void onclick();
    }
}

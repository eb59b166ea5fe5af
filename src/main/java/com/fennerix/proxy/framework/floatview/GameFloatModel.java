/*
 * Adds a 48dp icon to the given root view, built only when it is first shown, that opens a
 * floatWindowView when tapped. A touch listener drags the icon by changing its FrameLayout margins
 * and records the new top-left corner in mPosition. getLastPosition hands that point out so a
 * later model can start at the same spot. Hiding only sets the icon GONE, while release or
 * activity destruction removes it and drops the reference, so the next show builds a new icon at
 * the last position. The state value is stored on each switch and state change but not read here.
 */
package com.fennerix.proxy.framework.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennerix.bridge.wd.floatview.widget.floatWindowView;
import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.util.base.ResourcesUtil;

/**
 * 游戏界面上的浮标：可拖动，点击打开浮标菜单(充值、关闭浮标)
 */
public class GameFloatModel implements StateCallback, IFloatModel {

    private Activity mActivity;
    private int mState;
    private ViewGroup mRootView;
    private ImageView mFloatView;
    private Point mPosition;

    public GameFloatModel(Activity activity, int state, View rootView) {
        // Default position: the left edge, 100dp from the top.
        this(activity, state, rootView, new Point(0, CommonUtils.dip2px(activity, 100)));
    }

    public GameFloatModel(Activity activity, int state, View rootView, Point point) {
        mActivity = activity;
        mState = state;
        // rootView must be a ViewGroup, or this cast throws ClassCastException when the model is
        // built.
        mRootView = (ViewGroup) rootView;
        mPosition = point;
    }

    @Override
    public Point getLastPosition() {
        return mPosition;
    }

    public void switchFloatView(int state, boolean show) {
        mState = state;
        // A view is built only when it is to be shown and none exists; a hide request before any
        // show creates nothing, and the null check below skips it.
        if (show && mFloatView == null) {
            createFloatView();
        }
        if (mFloatView != null) {
            mFloatView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void createFloatView() {
        int size = CommonUtils.dip2px(mActivity, 48);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        // The icon starts at the remembered position, so after onRelease and a new show it comes
        // back where it was last dragged.
        lp.leftMargin = mPosition.x;
        lp.topMargin = mPosition.y;
        mFloatView = new ImageView(mActivity);
        mFloatView.setImageResource(ResourcesUtil.getDrawableId(mActivity, FloatManager.getInstance().getFloatIcon()));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new floatWindowView(mActivity).show();
            }
        });
        // 拖动浮标，移动距离小于 touchSlop 时算作点击
        final int touchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            // downX and downY are the raw screen coordinates of the press, and startX and startY
            // are the margins at that moment, so each move is measured from where the drag began
            // instead of adding up small steps.
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = lp.leftMargin;
                        startY = lp.topMargin;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        // Once the slop is passed, the drag stays on for the rest of the gesture.
                        // With touchSlop 24, a first move of 10px right is ignored, and a later
                        // one of 30px sets moved and leftMargin = startX + 30.
                        moved = moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                        if (moved) {
                            // Clamped at 0, so the icon cannot go past the top or left edge; only
                            // those two edges are clamped.
                            lp.leftMargin = Math.max(0, startX + dx);
                            lp.topMargin = Math.max(0, startY + dy);
                            // A new Point each time, so a Point already returned by
                            // getLastPosition is not changed in place.
                            mPosition = new Point(lp.leftMargin, lp.topMargin);
                            v.setLayoutParams(lp);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a gesture that never passed the slop counts as a tap; performClick
                        // then runs the click listener and opens the menu.
                        if (!moved) {
                            v.performClick();
                        }
                        break;
                }
                // Returning true consumes every event, so taps reach the click listener only
                // through the performClick call above.
                return true;
            }
        });
        mRootView.addView(mFloatView, lp);
    }

    @Override
    public void onUserStateChanged(Context context, int currentState) {
        mState = currentState;
    }

    @Override
    public void onRelease() {
        if (mFloatView != null) {
            // Removing the view and nulling the field lets switchFloatView build it again; a
            // second call does nothing because of the null check.
            mRootView.removeView(mFloatView);
            mFloatView = null;
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityDestroy() {
        onRelease();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}

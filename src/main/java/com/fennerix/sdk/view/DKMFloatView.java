/*
 * Shows a draggable floating button in its own application window above the activity. The button
 * docks at the left edge, opens a horizontal menu popup when tapped and, after a few idle seconds,
 * slides partly off screen and turns semi-transparent. The touch listener moves the window through
 * the shared wmParams, snaps it back to x = 0 on release and stores its y for the next instance.
 * startHalfRunable and stopHalfRunable schedule and cancel a HalfRunnable on the main-thread
 * handler, and the isHalf flag set by that runnable decides whether the next tap opens the menu or
 * only reveals the button. A full-screen transparent popup layer catches taps outside the button
 * to start the slide at once, and destory removes the window and both popups.
 */
package com.fennerix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.sdk.activity.DkmMainActivity;
import com.fennerix.util.base.ResourcesUtil;

@SuppressLint("NewApi")
public class DKMFloatView {

    /**
     * Hosting activity, used as the context for views, the window service, the cached position and
     * starting DkmMainActivity.
     */
    private Activity mContext;

    private LinearLayout mainLayout;
    private LinearLayout bgLayout;
    private ImageView floatView;

    private WindowManager mWindowManager;
    /**
     * Layout of the floating window, whose x and y are its top-left in screen pixels; dragging
     * writes them and the menu's outside-touch check reads them.
     */
    private WindowManager.LayoutParams wmParams;

    private PopupWindow popupWindow;
    private LinearLayout popmenuLayout;
    /**
     * The pending slide, if any; every startHalfRunable replaces it with a new instance, so each
     * slide restarts its own clock.
     */
    private Runnable halfRunnale;
    private PopupWindow popupBg;
    private Handler handler;

    /**
     * Captured once in the constructor and used to size the background layer, so a later rotation
     * does not change them.
     */
    private int screentWidth;
    private int screentHeight;

    /**
     * Idle time in milliseconds before the slide starts.
     */
    private int delay = 3000;
    /**
     * True once a slide has finished or stopped early; a tap while it is true only reveals the
     * button, and only startHalfRunable(true) clears it.
     */
    private boolean isHalf = false;

    /**
     * Pixel sizes precomputed from dp values.
     */
    private int dip_2, dip_10, dip_15, dip_5, dip_20, dip_45, dip_50;
    private int dip_60, dip_75;

    @SuppressWarnings("deprecation")
    public DKMFloatView(final Activity context){
        mContext = context;
        // 预定义的尺寸大小
        dip_2 = CommonUtils.dip2px(mContext, 2);
        dip_5 = CommonUtils.dip2px(mContext, 5);
        dip_10 = CommonUtils.dip2px(mContext, 10);
        dip_15 = CommonUtils.dip2px(mContext, 15);
        dip_20 = CommonUtils.dip2px(mContext, 20);
        dip_45 = CommonUtils.dip2px(mContext, 45);
        dip_50 = CommonUtils.dip2px(mContext, 50);
        dip_60 = CommonUtils.dip2px(context, 60);
        dip_75 = CommonUtils.dip2px(context, 75);

        handler = new Handler(context.getMainLooper());

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath, and LEFT|TOP gravity
        // makes x and y plain offsets from the screen's top-left corner.
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        screentWidth = dm.widthPixels;
        screentHeight = dm.heightPixels;

        float y = UserDateCacheUtil.getFloatViewYPosition(mContext);
        // -1 means no position was saved; otherwise the last dropped y is reused. Example: with
        // heightPixels 1920 and dip_60 = 120 (density 2), the button is centered at y = 900.
        if(y != -1f) {
            wmParams.y = (int)y;
        } else {
            wmParams.y = (dm.heightPixels - dip_60) / 2;
        }

        mainLayout = new LinearLayout(context);
        // Starts hidden even though it is added to the window below; show() makes it visible.
        mainLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip_60, dip_60);

        floatView = new ImageView(context);

        // Prefers a drawable loaded by name, stretched to the 60dp square, and falls back to the
        // packaged resource id.
        Drawable sidebar_bg = ResourcesUtil.getDrawable(context, "sidebar_bg");
        if(sidebar_bg != null){
            floatView.setImageDrawable(sidebar_bg);
            floatView.setScaleType(ScaleType.FIT_XY);
            floatView.setAdjustViewBounds(true);
        }else{
            floatView.setImageResource(ResourcesUtil.getDrawableId(context, "sidebar_bg"));
        }

        floatView.setOnTouchListener(new OnTouchListener(){

            // Finger offset inside the button at ACTION_DOWN, so a drag keeps the same grab point.
            private float mTouchStartX;
            private float mTouchStartY;
            private float x;
            private float y;

            // Stays true until a move changes both coordinates; it decides between a tap and a
            // drop on ACTION_UP.
            private boolean isClick = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                x = event.getRawX();
                y = event.getRawY();

                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        isClick = true;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();

                        // Restores full opacity and scroll, so a half-hidden button reappears
                        // under the finger, and cancels any pending slide.
                        stopHalfRunable();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if(popupWindow != null && popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }

                        float mMoveStartX = event.getX();
                        float mMoveStartY = event.getY();

                        // A move counts as a drag only when both x and y differ from the down
                        // position; a move along a single axis leaves isClick true.
                        if(Math.abs(mMoveStartX - mTouchStartX) != 0 && Math.abs(mMoveStartY - mTouchStartY) != 0){
                            isClick = false;

                            // New top-left is the raw finger position minus the grab offset. For
                            // example, raw (300, 800) grabbed at (40, 30) puts the window at (260,
                            // 770).
                            float moveX = x - mTouchStartX;
                            float moveY = y - mTouchStartY;

                            wmParams.x = (int) moveX;
                            wmParams.y = (int) moveY;

                            mWindowManager.updateViewLayout(mainLayout, wmParams);
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        // A tap on a fully shown button toggles the menu.
                        if(isClick && !isHalf){
                            if(popupWindow != null && popupWindow.isShowing()){
                                hidePopupMenu();
                            }else{
                                showPopupMenu();
                            }
                        }else{

                            // After a drag, or after a tap on a half-hidden button, this saves y,
                            // docks back to x = 0 and restarts the idle countdown, which also
                            // clears isHalf so the next tap opens the menu.
                            UserDateCacheUtil.saveFloatViewYPosition(mContext, wmParams.y);
                            wmParams.x = 0;
                            mWindowManager.updateViewLayout(mainLayout, wmParams);
                            startHalfRunable(true);
                        }

                        break;

                    default:
                        break;
                }
                // Consumes every event, so the ImageView does no click handling of its own.
                return true;
            }
        });

        mainLayout.addView(floatView, lp);

        mWindowManager.addView(mainLayout, wmParams);

        // Both popups are built after mainLayout is added to the window manager, because it
        // anchors them.
        initPopupBg();
        initPopupMenu();
    }

    private void initPopupBg() {
        // 设置弹出菜单的背景色透明度
        bgLayout = new LinearLayout(mContext);
        // A tap on the transparent layer starts the slide without the idle delay.
        bgLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startHalfRunable(false);
            }
        });

        if(popupBg == null){
            // Transparent layer; a tap on it starts the slide-off at once. It starts at 0x0 while
            // the button is hidden, is grown to full screen in startHalfRunable and shrunk back to
            // 0x0 by the runnable.
            popupBg = new PopupWindow(bgLayout, 0, 0);
        }
        Drawable bg = new BitmapDrawable();
        popupBg.setBackgroundDrawable(bg);
        // Stays shown until destory; after this only its size changes, through update calls.
        popupBg.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    @SuppressWarnings("deprecation")
    private void initPopupMenu(){

        // 生成 PopupMenu 视图
        popmenuLayout = new LinearLayout(mContext);
        popmenuLayout.setPadding(dip_10, 0, dip_10, 0);

        // actions name each item's icon drawable, so the first and last items share one; lables
        // holds the visible text at the same index, so both arrays need equal length.
        String[] actions = new String []{"my","bbs","service","my"};
        String[] lables = new String []{"账户","论坛","联系客服","切换账号"};

        // 生成 PopupMenu Item
        LinearLayout.LayoutParams lpWrapWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpWrapWrap.topMargin = dip_5;
        lpWrapWrap.bottomMargin = dip_5;
        lpWrapWrap.leftMargin = dip_20;

        LinearLayout mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setGravity(Gravity.CLIP_VERTICAL);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for(int i = 0; i < actions.length; i++) {

            occChildView(mLinearLayout,  actions[i],lables[i], i);
        }

        popmenuLayout.addView(mLinearLayout, lpWrapWrap);

        // The nine-patch is loaded by name first, with the resource id as fallback, as for the
        // button image.
        NinePatchDrawable popBgDrawable = ResourcesUtil.getNinePatchDrawable(mContext, "popwindow_bg.9", 240);
        if(popBgDrawable != null){
            popmenuLayout.setBackgroundDrawable(popBgDrawable);
        }else{
            popmenuLayout.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "popwindow_bg"));
        }

        if(popupWindow == null){
            popupWindow = new PopupWindow(popmenuLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//新建popwindow
        }

        Drawable bg = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bg);
        // Outside touches reach the interceptor below as ACTION_OUTSIDE.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    float x = event.getRawX();
                    float y = event.getRawY();

                    // Button bounds in screen pixels, taken from the window position and the image
                    // size. An outside touch on the button is consumed, leaving the close to the
                    // button's own toggle on ACTION_UP.
                    float minX = wmParams.x;
                    float maxX = wmParams.x + floatView.getWidth();
                    float minY = wmParams.y;
                    float maxY = wmParams.y + floatView.getHeight();

                    if(x >= minX && x <= maxX && y >= minY && y <= maxY){
                        return true;
                    }

                    // Any other outside touch starts the slide at once, and the runnable dismisses
                    // the menu on its first frame.
                    startHalfRunable(false);
                }
                // Returning false lets PopupWindow handle the event as usual.
                return false;
            }
        });
    }

    private void showPopupMenu(){

        // With density 2: 120 - (120 - 90) / 2 = 105. The menu is dropped 100 px right of the
        // button and raised 105 px, so its top sits 15 px below the 120 px button's top.
        int shift = (dip_60 - ((dip_60 - dip_45) / 2));
        if(popupWindow != null){
            popupWindow.showAsDropDown(floatView, dip_50, -shift);
        }
        // Restarts the countdown, so the menu closes and the button slides away 3 s after the last
        // tap.
        startHalfRunable(true);
    }

    private void hidePopupMenu(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }

        startHalfRunable(true);
    }

    /**
     * float 设置为显示
     */
    public void show(){
        // Starts the idle countdown, then makes the window visible and re-applies its layout.
        startHalfRunable(true);
        mainLayout.setVisibility(View.VISIBLE);
        mWindowManager.updateViewLayout(mainLayout, wmParams);
    }

    /**
     * float 设置为隐藏
     */
    public void hide(){
        // Only hides the view; the window stays added and any scheduled slide still runs.
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * float : 析构函数
     */
    public void destory(){
        // Cancels the pending runnable before the window is removed, and removeViewImmediate
        // detaches the window synchronously.
        stopHalfRunable();
        mWindowManager.removeViewImmediate(mainLayout);
        if(popupBg != null){
            popupBg.dismiss();
            // Nulled so later touch handling and runnable checks skip them.
            popupBg = null;
        }
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void startHalfRunable(boolean _delay){
        if(halfRunnale != null){
            handler.removeCallbacks(halfRunnale);
        }

        // Scrolls from 0 to two thirds of dip_75 over 150 ms. With density 2, dip_75 = 150, so the
        // end scroll is 100 px.
        halfRunnale = new HalfRunnable(0, (int) (dip_75 / 1.5), 150);
        if(_delay){
            isHalf = false;
            // Expands the transparent layer to full screen while the countdown runs, so a tap
            // anywhere outside the button ends it early; the runnable shrinks it back.
            if(popupBg != null && popupBg.getWidth() == 0){
                popupBg.update(bgLayout, screentWidth, screentHeight);
            }

            handler.postDelayed(halfRunnale, delay);
        }else{
            handler.post(halfRunnale);
        }
    }

    /**
     * Undoes what the runnable applied to mainLayout and cancels it, leaving isHalf unchanged.
     */
    public void stopHalfRunable(){

        mainLayout.setAlpha(1.0f);
        mainLayout.scrollTo(0, 0);

        if(halfRunnale != null){
            handler.removeCallbacks(halfRunnale);
        }
    }

    private class HalfRunnable implements Runnable {

        /**
         * Animation length in milliseconds and wall-clock start time; time stays -1 until the
         * first frame.
         */
        private long delay;
        private long time;

        private int from;
        private int to;
        /**
         * distance is from - to, which is negative for a forward scroll, so position = from -
         * distance * fraction grows toward to.
         */
        private int distance;

        private Interpolator interpolator;
        private int position;

        public HalfRunnable(int _from, int _to, long _delay){

            interpolator= new DecelerateInterpolator();

            delay = _delay;
            from = _from;
            to = _to;
            time = -1;
            distance = from - to;

            // Starts at -1, never equal to the non-negative target used here, so the first frame
            // always reposts.
            position = -1;
        }

        @Override
        public void run() {
            // Every frame collapses the background layer and closes the menu.
            if(popupBg != null){
                popupBg.update(bgLayout,0,0);
            }

            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }

            // A zero or negative duration jumps straight to the end offset.
            if(delay <= 0){
                floatView.scrollTo(0, to);
                return;
            }

            // The first frame only records the start time.
            if(time == -1){
                time = System.currentTimeMillis();
            }else{
                long _t = System.currentTimeMillis() - time;
                // Elapsed time is scaled to 0..1000 and clamped. For example, 75 ms of 150 gives
                // 500, DecelerateInterpolator maps 0.5 to 0.75, and with to = 100 the position
                // becomes 75.
                _t = Math.max(Math.min(_t * 1000 / delay, 1000), 0);
                position = from - Math.round(distance * interpolator.getInterpolation(_t / 1000.0f));

                // If the layout has a nonzero X of its own, the slide ends at once in the
                // half-hidden state without scrolling.
                if(mainLayout.getX() != 0){
                    isHalf = true;
                    mainLayout.setAlpha(180 / 255.0f);
                    mWindowManager.updateViewLayout(mainLayout, wmParams);
                    return;
                }

                // A positive scroll moves the content left, pushing the button partly off the left
                // edge.
                mainLayout.scrollTo(position, 0);
            }

            // Repeats about every 8 ms until the clamped fraction reaches 1, where position equals
            // to exactly, then marks the button half-hidden at 180/255 opacity.
            if(to != position){
                handler.postDelayed(this, 8);
            }else{
                isHalf = true;
                mainLayout.setAlpha(180 / 255.0f);
                mWindowManager.updateViewLayout(mainLayout, wmParams);
            }
        }
    }


    private void occChildView(LinearLayout mLinearLayout,String action,final String lable,final int index){

        // Each item is a 50dp vertical column holding a 30dp icon centered above its label.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 30), CommonUtils.dip2px(mContext, 30));
        LinearLayout.LayoutParams lp_wrap = new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 50), CommonUtils.dip2px(mContext, 50));
        LinearLayout mlyt = new LinearLayout(mContext);
        mlyt.setOrientation(LinearLayout.VERTICAL);
        mlyt.setLayoutParams(lp_wrap);
        ImageView edit = new ImageView(mContext);
        // The icon drawable is looked up by the action name.
        int drawableId = ResourcesUtil.getDrawableId(mContext, action);
        edit.setImageResource(drawableId);

        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mlyt.addView(edit, lp);

        // lp_wrap is also the column's own layout params, so these margins apply to the column as
        // well as to the label.
        lp_wrap.topMargin = CommonUtils.dip2px(mContext, 2);
        lp_wrap.rightMargin = CommonUtils.dip2px(mContext, 5);
        TextView tv = new TextView(mContext);
        tv.setText(lable);
        tv.setTextSize(10);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        mlyt.addView(tv, lp_wrap);

        mLinearLayout.addView(mlyt);

        mlyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item opens DkmMainActivity; the action and label change only the icon and
                // text.
                Intent intent = new Intent(mContext, DkmMainActivity.class);
                mContext.startActivity(intent);

            }
        });

    }


}

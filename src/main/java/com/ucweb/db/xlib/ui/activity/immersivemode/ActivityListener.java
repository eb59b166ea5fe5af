/*
 * Keeps one activity's window in immersive full-screen mode by reapplying system UI flags to its
 * decor view. The constructor saves the window's existing callback and puts itself in its place.
 * It also registers for the application's activity lifecycle and for the decor view's visibility
 * changes. After that, apply() runs again on any activity resume, one second after window focus
 * returns, and on each system UI visibility change. Window.Callback calls are forwarded to the
 * saved callback. close() undoes the registrations and restores the saved callback and flags;
 * ImmersiveMode.remove calls it, also from onActivityDestroyed.
 */
package com.ucweb.db.xlib.ui.activity.immersivemode;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.ucweb.db.xlib.tools.DBLog;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ActivityListener implements Application.ActivityLifecycleCallbacks, Window.Callback, View.OnSystemUiVisibilityChangeListener {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // The lifecycle registration covers the whole application, so this fires when any activity
        // resumes, but apply() only touches the owned decor view.
        apply();
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the owned activity's destruction removes the listener; ImmersiveMode.remove closes
        // it and drops it from the registry.
        if (activity == this.activity) ImmersiveMode.remove(activity);
    }

    @Override
    public void onContentChanged() {
        callback.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DBLog.v("onWindowFocusChanged(" + hasFocus + ")");
        callback.onWindowFocusChanged(hasFocus);
        // decorView is null if the constructor found no window or decor view; otherwise the flags
        // are applied again one second after focus returns.
        if (hasFocus && decorView != null) {
            decorView.postDelayed(new Runnable() {
                public void run() {
                    apply();
                }
            }, 1000L);
        }
        DBLog.v("void");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When no callback was saved, the forwarders return false, or null where a View or
        // ActionMode is expected.
        return callback != null && callback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return callback != null && callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return callback != null && callback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return callback != null && callback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return callback != null && callback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return callback != null && callback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return callback != null ? callback.onCreatePanelView(featureId) : null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return callback != null && callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return callback != null && callback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return callback != null && callback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return callback != null && callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        callback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onAttachedToWindow() {
        callback.onAttachedToWindow();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onDetachedFromWindow() {
        if (callback == null) return;
        callback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        callback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return callback != null && callback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return callback != null && callback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.callback != null ? this.callback.onWindowStartingActionMode(callback) : null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.callback != null ? this.callback.onWindowStartingActionMode(callback, type) : null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        callback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        callback.onActionModeFinished(mode);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        DBLog.v("onSystemUiVisibilityChange(" + visibility + ")");
        // Any visibility change, including one made by the system, leads to the full flag set
        // being applied again.
        apply();
        DBLog.v("void");
    }

    private Activity activity;
    private View decorView;
    private Window window;
    /**
     * The window's callback from before this object replaced it; Window.Callback calls go to it,
     * and close() puts it back.
     */
    private Window.Callback callback;
    /**
     * Holds the layout-fullscreen, layout-stable, fullscreen and low-profile bits read at
     * construction on Jelly Bean or later, and 0 otherwise; apply() starts from these bits and
     * close() restores them.
     */
    private int visibility;

    public ActivityListener(final Activity activity) {
        DBLog.v("ImmersiveListener");
        this.activity = activity;
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            window = activity.getWindow();
            if (window != null) {
                callback = window.getCallback();
                // The old callback is saved on the line before, because the forwarding methods
                // depend on it.
                window.setCallback(this);
                decorView = window.getDecorView();
                if (decorView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        visibility = decorView.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    // The listener and the first apply() are posted to the UI thread because
                    // system UI calls on views belong there and the constructor may run on another
                    // thread.
                    activity.runOnUiThread(new Runnable() { public void run() {
                        decorView.setOnSystemUiVisibilityChangeListener(ActivityListener.this);
                        apply();
                    }});
                }
            }
        }
        DBLog.v("ctor");
    }

    public void apply() {
        DBLog.v("apply()");
        if (decorView != null) {
            // Works on a local copy so the captured bits stay unchanged. For example, on KitKat
            // with low profile on and a captured FULLSCREEN bit, the result is
            // FULLSCREEN|LOW_PROFILE|LAYOUT_STABLE|IMMERSIVE_STICKY|LAYOUT_HIDE_NAVIGATION|HIDE_NAVIGATION.
            int visibility = this.visibility;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // This setting is read on every call, so a change through
                // ImmersiveMode.setLowProfile takes effect at the next apply.
                if (ImmersiveMode.isLowProfile())
                    visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    }
                }
            }
            decorView.setSystemUiVisibility(visibility);
        }
        DBLog.v("void");
    }

    public void close() {
        DBLog.v("close()");
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (window != null) {
                window.setCallback(callback);
                if (decorView != null) {
                    // The listener is cleared first so the flag changes below do not call back
                    // into apply(); the last setSystemUiVisibility replaces apply's result with
                    // the bits captured at construction.
                    decorView.post(new Runnable() { public void run() {
                        decorView.setOnSystemUiVisibilityChangeListener(null);
                        apply();
                        decorView.setSystemUiVisibility(visibility);
                    }});
                }
            }
        }
        DBLog.v("void");
    }

    public Activity getActivity() { return activity; }

}

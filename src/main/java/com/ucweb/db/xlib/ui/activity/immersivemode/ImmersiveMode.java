/*
 * Static registry of ActivityListener objects, at most one per activity, used to put activities
 * into and take them out of immersive mode. add creates a listener, which hooks the window and
 * applies the flags right away; remove and clear close listeners before dropping them. The
 * *CurrentActivity variants act on the activity that AppManager reports as current. The shared
 * lowProfile setting is read by every listener on each apply.
 */
package com.ucweb.db.xlib.ui.activity.immersivemode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.KeyCharacterMap;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.tools.DBLog;

import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImmersiveMode {

    /**
     * The list is created in the static initializer, and every lookup scans it in order.
     */
    private static ArrayList<ActivityListener> listeners;
    static {
        DBLog.v("static");
        listeners = new ArrayList<ActivityListener>();
        DBLog.v("void");
    }
    public static boolean isLowProfile() { return lowProfile; }
    public static void setLowProfile(boolean lowProfile) { ImmersiveMode.lowProfile = lowProfile; }
    /**
     * Defaults to true, so listeners add the low-profile flag unless it is switched off.
     */
    private static boolean lowProfile = true;

    /**
     * Checks whether the device has the given key.
     * @param keyCode The keycode to query.
     * @return true if the device has the key, false otherwise.
     */
    public static boolean deviceHasKey(int keyCode) {
        return KeyCharacterMap.deviceHasKey(keyCode);
    }

    public static boolean add(Activity activity) {
        DBLog.v("add(" + activity + ")");
        boolean added = false;
        // The contains check stops a second listener from wrapping the same activity's window
        // callback again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && activity != null && listeners != null && !contains(activity)) {
            // Activity.setImmersive exists from API 18, which is why this has its own version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) activity.setImmersive(true);
            added = listeners.add(new ActivityListener(activity));
        }
        DBLog.v(added + "");
        return added;
    }

    public static boolean addCurrentActivity() {
        DBLog.v("addCurrentActivity()");
        boolean added = add(AppManager.getAppManager().getCurActivity());
        DBLog.v(added + "");
        return added;
    }

    public static boolean remove(Activity activity) {
        DBLog.v("remove(" + activity + ")");
        boolean removed = false;
        ActivityListener listener = findListener(activity);
        if (listener != null) {
            // close() runs before removal so the callback, the lifecycle registration and the
            // flags are restored.
            listener.close();
            listeners.remove(listener);
            removed = true;
        }
        DBLog.v(removed + "");
        return removed;
    }

    public static boolean removeCurrentActivity() {
        DBLog.v("removeCurrentActivity()");
        boolean removed = remove(AppManager.getAppManager().getCurActivity());
        DBLog.v(removed + "");
        return removed;
    }

    public static boolean clear() {
        DBLog.v("clear()");
        // A null or empty list gives no iterator, so the loop is skipped.
        Iterator<ActivityListener> iterator = listeners != null && listeners.size() > 0 ? listeners.iterator() : null;
        ActivityListener listener = null;
        while (iterator != null && iterator.hasNext())
            (listener = iterator.next()).close();
        listeners.clear();
        DBLog.v(true + "");
        return true;
    }

    public static boolean contains(Activity activity) {
        DBLog.v("contains(" + activity + ")");
        return activity != null && findListener(activity) != null;
    }

    public static boolean containsCurrentActivity() {
        DBLog.v("containsCurrentActivity()");
        boolean contained = contains(AppManager.getAppManager().getCurActivity());
        DBLog.v(contained + "");
        return contained;
    }

    private static ActivityListener findListener(Activity activity) {
        DBLog.v("findListener(" + activity + ")");
        ActivityListener result = null;
        Iterator<ActivityListener> iterator = listeners != null && activity != null ?
                listeners.iterator() : null;
        ActivityListener listener = null;
        // Keeps the last match; add's contains check means there is at most one match.
        while (iterator != null && iterator.hasNext())
            if (activity.equals((listener = iterator.next()).getActivity()))
                result = listener;
        DBLog.v(result + "");
        return result;
    }

    static void apply() {
        DBLog.v("apply()");
        // Applies the current flags, including the lowProfile setting, again on every registered
        // listener's window.
        for (ActivityListener listener : listeners)
            listener.apply();
        DBLog.v("void");
    }

}

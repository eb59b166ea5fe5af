/*
 * Creates objects from a class name given as a string, using reflection. Each method tries one
 * constructor shape: an Activity, a Context, or no arguments. Any failure is logged, and the
 * method returns null instead of throwing.
 */
package com.fennerix.proxy.framework.factory;

import android.app.Activity;
import android.content.Context;

import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

import java.lang.reflect.Constructor;

public class AkFactory {
    /**
     * Calls the constructor that takes one Activity, passing the SDK's current activity. Any
     * exception, such as an unknown class or no such constructor, is logged, and then the
     * no-argument constructor is tried. The result is null only when p is null or both attempts
     * fail.
     */
    public static Object newPlugin(String p) {
        Class plugin = null;
        try {
            plugin = Class.forName(p);
            if (plugin != null) {
                Constructor<?> constructor = plugin.getDeclaredConstructor(Activity.class);
                return constructor.newInstance(WDSdk.getInstance().getActivity());
            }
        } catch (Exception e) {
            WDLogUtil.e("WDSdk: fail to new Plugin", p);
            try {
                if (p != null) {
                    // Fall back to the no-argument constructor
                    return AkFactory.newPluginNoParam(p);
                }
            } catch (Exception e2) {
                WDLogUtil.e("WDSdk: fail2 to new Plugin", p);
            }
        }
        return null;
    }

    /**
     * Uses the same lookup but calls a constructor that takes a Context, with no fallback. Any
     * failure is logged and gives null.
     */
    public static Object newPluginContext(String p, Context context) {
        Class plugin = null;
        try {
            plugin = Class.forName(p);
            if (plugin != null) {
                Constructor<?> constructor = plugin.getDeclaredConstructor(Context.class);
                return constructor.newInstance(context);
            }
        } catch (Exception e) {
            WDLogUtil.e("WDSdk: fail to new Plugin", p);
        }
        return null;
    }

    public static Object newPluginNoParam(String p) {
        Class plugin = null;
        try {
            plugin = Class.forName(p);
            if (plugin != null) {
                Constructor<?> constructor = plugin.getDeclaredConstructor();
                return constructor.newInstance();
            }
        } catch (Exception e) {
            WDLogUtil.e("WDSdk: fail to new Plugin", p);
        }
        return null;
    }
}

/*
 * Static helpers for an Android app. They read a text asset into one string, look up resource ids
 * by type and name in the app's own package, and read manifest meta-data. They also ask the
 * package manager about installed apps and launch intents, and open a store listing. Most methods
 * turn failures into a null, 0 or false result instead of throwing, so callers must check what
 * they get back. OpenMarket uses isAppInstalled to choose which intent to try first, and
 * getStringFormResouse builds on getStringId.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fennerix.util.base.WDLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AkSDKUtil {

	/**
	 * Resource type names passed to getIdentifier as its type argument; each getXxxId method pairs
	 * one of them with the caller's name.
	 */
	private static final String ANIM = "anim";
	private static final String DRAWABLE = "drawable";
	private static final String LAYOUT = "layout";
	private static final String ID = "id";
	private static final String COLOR = "color";
	private static final String DIMEN = "dimen";
	private static final String STRING = "string";
	private static final String STYLE = "style";
	
	/**
	 * Reads the asset line by line and joins the lines with no separator, so an asset with lines
	 * "a=1" and "b=2" yields "a=1b=2". Any failure, such as a missing asset, is printed and gives
	 * null.
	 */
	public static String getAssetConfigs(Context context,
			String property_filename) {
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		String content = null;
		try {
			inputStreamReader = new InputStreamReader(context.getAssets()
					.open(property_filename));
			reader = new BufferedReader(inputStreamReader);
			StringBuilder builder = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				builder.append(line);
			}
			content = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the reader it wraps, so the second close
			// below then has no effect.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	public static String getAppName(Context context) {
		try {
			String pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0) ;
			return ai.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static int getResourcesIdByName(Context context, String sourceType,
			String name) {
		// getIdentifier returns 0 when no resource of that type and name exists in this package;
		// the 0 is logged and still returned, so no exception is raised here.
		int id = context.getResources().getIdentifier(name, sourceType,
				context.getPackageName());
		if (id == 0) {
			WDLogUtil.e("fail to load resource:" + name);
		}
		return id;
	}

	public static int getAnimId(Context context, String name) {
		return getResourcesIdByName(context, ANIM, name);
	}

	public static int getDrawableId(Context context, String name) {
		return getResourcesIdByName(context, DRAWABLE, name);
	}

	public static int getLayoutId(Context context, String name) {
		return getResourcesIdByName(context, LAYOUT, name);
	}

	public static int getViewID(Context context, String name) {
		return getResourcesIdByName(context, ID, name);
	}
	
	public static int getColorId(Context context, String name){
		return getResourcesIdByName(context, COLOR, name);
	}
	
	public static int getDimenId(Context context, String name){
		return getResourcesIdByName(context, DIMEN, name);
	}

	public static int getStringId(Context context, String name){
		return getResourcesIdByName(context, STRING, name);
	}
	
	/**
	 * For an unknown name the id is 0, and Resources.getString then throws
	 * Resources.NotFoundException.
	 */
	public static String getStringFormResouse(Context context, String name){
		return context.getResources().getString(getStringId(context, name));
	}

	public static int getStyleId(Context context, String name){
		return getResourcesIdByName(context, STYLE, name);
	}
	
	/**
	 * Any meta-data value is returned through toString, so an integer entry 42 comes back as "42";
	 * a missing bundle or key gives null.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object data = appInfo.metaData != null ? appInfo.metaData.get(name) : null;
			return data != null ? data.toString() : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Unlike the other helpers this is an instance method; an empty or null name is answered false
	 * without asking the package manager.
	 */
	public boolean checkApkExist(Context context, String packagename) {
		if (TextUtils.isEmpty(packagename)) {
			return false;
		}
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packagename,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return info == null ? false : true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static boolean isAppInstalled(Activity context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
               // A missing package is the only case reported as false.
               pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
               installed = true;
        } catch (PackageManager.NameNotFoundException e) {
               installed = false;
        }
        return installed;
	}
	
	/**
	 * 获取应用程序的入口Activity类
	 * @param context 当前应用程序上下文环境
	 * @param apkPack 被判断应用程序的包名称
	 * @return 返回入口Activity类的intent
	 */
	public static Intent getAppMainActivity(Context context,String apkPack) {
		// getLaunchIntentForPackage returns null when the package has no launcher activity; any
		// thrown exception is swallowed and also gives null.
		try {
			PackageManager packageManager = context.getPackageManager();  
			Intent intent = packageManager.getLaunchIntentForPackage(apkPack);  
			return intent;
		}
		catch(Exception e) {
			
		}
		return null;
	}	
	
	public static void OpenMarket(Activity context, String pkgName) {
        // pkgName must not be null; an empty string falls back to this app's own package.
        if (pkgName.equals(""))
            pkgName = context.getPackageName();

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                        + pkgName);

        // With the store app installed, the intent names its asset browser activity explicitly so
        // the link opens there; if that component is absent, a plain view intent for the same web
        // link is tried.
        if (AkSDKUtil.isAppInstalled(context, "com.android.vending")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.setClassName("com.android.vending",
                                "com.android.vending.AssetBrowserActivity");
                context.startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            try {
                // Without the store app the web link goes to any handler, and if none exists the
                // market: scheme is tried; an ActivityNotFoundException from either fallback
                // reaches the caller.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details" + "?id=" + pkgName)));
            }
        }
	}

}

/*
 * Resolves resource IDs by name against the context's own package, so code can find layouts,
 * views, drawables and other resources without compile-time R references. A missing name returns 0
 * and is logged in debug mode. Styleable entries are read instead by reflection on the generated R
 * classes. A second group loads PNG images from a fixed folder on external storage, optionally
 * scaled by density, and wraps them as drawables; these return null when storage is not mounted or
 * the file is absent. The class also keeps one static activity reference for other code to fetch.
 */
package com.fennerix.util.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 使 SDK 中的 资源文件 与工程代码隔离开<br>
 * 使SDK的布局文件能适应不同的屏幕大小<br>
 * 
 */
public final class ResourcesUtil {

    /**
     * Resource type names passed as defType to getIdentifier; STYLEABLE is instead matched against
     * the names of R's nested classes.
     */
    public final static String LAYOUT = "layout";
    public final static String ANIM = "anim";
    public final static String DRAWABLE = "drawable";
    public final static String STRING = "string";
    public final static String ID = "id";
    public final static String COLOR = "color";
    public final static String DIMEN = "dimen";
    public final static String ATTR = "attr";
    public final static String STYLEABLE = "styleable";
    public final static String STYLE = "style";

    private static int getResourcesIdByName(Context context, String defType,
            String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 for an unknown name, and every typed getter below passes that 0
        // back, so callers must treat 0 as not found.
        int id = resources.getIdentifier(name, defType, context
                .getPackageName());
        if (id == 0) {
        	// Logged through WDLogUtil, so nothing appears unless debug mode is on.
        	WDLogUtil.e(name + "资源文件读取不到！");
        }
        return id;
    }

    private static int[] getResourceIDsByName(Context ctx, String className,
            String resName) {
        int[] ids = null;

        try {
            Class<?> cls = null;
            // Reads nested R classes by reflection, matching the part after '$' (for example
            // "R$styleable" gives "styleable"); a failure is logged and null is returned.
            Class<?>[] clss = Class.forName(ctx.getPackageName() + ".R").getClasses();

            for (int i = 0; i < clss.length; i++) {
                String clsName = null;
                String[] strs = clss[i].getName().split("\\$");
                // Names without a '$' split into a single part and are skipped.
                if ((strs != null) && (strs.length >= 2)) {
                    clsName = strs[1];
                    if (clsName.equals(className)) {
                        cls = clss[i];
                        break;
                    }
                }
            }

            // The field is static, so the argument to get is ignored. A missing field, or one that
            // is not int[], throws; the exception is caught below and ids stays null.
            if (cls != null) ids = (int[]) cls.getField(resName).get(resName);

        } catch (Exception e) {
            WDLogUtil.e(resName + "资源文件读取不到！", e);
        }

        return ids;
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

    public static int getColorId(Context context, String name) {
        return getResourcesIdByName(context, COLOR, name);
    }

    public static int getDimenId(Context context, String name) {
        return getResourcesIdByName(context, DIMEN, name);
    }

    public static int getStringId(Context context, String name) {
        return getResourcesIdByName(context, STRING, name);
    }

    public static int getAttrId(Context context, String name) {
        return getResourcesIdByName(context, ATTR, name);
    }

    public static String getStringFormResouse(Context context, String key) {
        int id = getStringId(context, key);
        Resources resources = context.getResources();

        // A missing name gives id 0, and Resources.getString throws Resources.NotFoundException
        // for it, since this method applies no fallback.
        return resources.getString(id);
    }

    /**
     * 获取styleable id
     * 
     * @param context
     * @param name
     * @return
     */
    public static int getStyleable(Context context, String name) {
        // styleable entries are fields of R.styleable, not resources that getIdentifier finds
        try {
            // Returns the int index field of R.styleable, or 0 when the class or field cannot be
            // read.
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            WDLogUtil.e(name + "资源文件读取不到！", e);
            return 0;
        }
    }

    /**
     * 获取styleable []
     * 
     * @param context
     * @param name
     * @return
     */
    public static int[] getStyleableArray(Context context, String name) {
        return getResourceIDsByName(context, STYLEABLE, name);
    }

    /**
     * 获取style id
     * 
     * @param context
     * @param key
     * @return
     */
    public static int getStyleId(Context context, String key) {
        return getResourcesIdByName(context, STYLE, key);
    }

    /**
     * 获取Drawable
     * 
     * @param context
     * @param name
     * @return
     */
    public static Drawable getDrawable(Context context, String name) {
    	// Decodes at the 160 dpi default and scales to the screen density, which the drawable keeps;
    	// the file name is prefixed with "dkmsdk_", unlike getBitmap(String).
    	Bitmap bitmap = getBitmap(context, name, DisplayMetrics.DENSITY_DEFAULT);
    	if (bitmap != null) {
    		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    		return drawable;
    	}
		return null;
    }
    
    /** 获取ninepatch图片
     * @param context
     * @param name 从外部存储中获取该图片
     * @return
     */
    public static NinePatchDrawable getNinePatchDrawable(Context context, String name) {
    	byte[] ninePatchChunk;
    	// Reads the plain name with no prefix and no density options, so the bitmap is decoded at
    	// its file size without scaling.
    	Bitmap bitmap = getBitmap(name);
    	if (bitmap != null) {
    		ninePatchChunk = bitmap.getNinePatchChunk();
    		// The empty Rect gives the drawable no padding.
    		NinePatchDrawable npd = new NinePatchDrawable(context.getResources(),
    				bitmap, ninePatchChunk, new Rect(), null);
    		return npd;
    	} else {
    		return null;
    	}
    	
    }
    
    /** 获取ninepatch图片
     * @param context
     * @param name 从外部存储中获取该图片
     * @param inDensity 该图片的密度，不支持的值按160处理
     * @return
     */
    public static NinePatchDrawable getNinePatchDrawable(Context context, String name, int inDensity) {
    	byte[] ninePatchChunk;
    	// The density is first limited to the supported list; for example, 200 falls back to 160.
    	Bitmap bitmap = getBitmap(context, name, filterDensity(inDensity));
    	if (bitmap != null) {
    		ninePatchChunk = bitmap.getNinePatchChunk();
    		NinePatchDrawable npd = new NinePatchDrawable(context.getResources(),
    				bitmap, ninePatchChunk, new Rect(), null);
    		return npd;
    	} else {
    		return null;
    	}
    	
    }
    
    /** 
     * @param context
     * @param name
     * @param inDensity 图片的密度
     * @return
     */
    public static Bitmap getBitmap(Context context, String name, int inDensity) {
    	String sdCardStatus = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only, returns null before the path is
        // built.
        if (!sdCardStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
	        return null;
	    }
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath()
    			   + File.separator + "dkmgame" + File.separator + "resource"
    			   + File.separator + "dkmsdk_"+ name + ".png";
        File file = new File(path);
	    if (file.exists()) {
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inDensity = inDensity;
	    	// With both inDensity and a different target set, the decoder scales the image. For
	    	// example, a file 100 pixels wide decoded with inDensity 160 on a 320 dpi screen comes
	    	// out 200 pixels wide.
	    	options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
	    	// decodeFile returns null for a file it cannot decode, so a null result here can mean
	    	// a missing file or an unreadable one.
	    	return BitmapFactory.decodeFile(path, options);
	    }
	    return null;
    }
    
    /**
     * 获取Drawable 该方法直接从外部存储器去获取，使用之前需要保证资源文件已下载到外部存储器中(dkmgame/resource/...)
     * 
     * @param name 直接从SD卡读取，注意配置权限
     * @return
     */
    public static Drawable getDrawable(String name) {
    	Bitmap bitmap = getBitmap(name);
    	if (bitmap != null) {
    		// Built without Resources, so this code passes no screen density to the drawable.
    		Drawable drawable = new BitmapDrawable(bitmap);
    		return drawable;
    	}
		return null;
    }
    
    /**
     * 获取Bitmap 该方法直接从外部存储器去获取，使用之前需要保证资源文件已下载到外部存储器中(dkmgame/resource/...)
     * 
     * @param name
     * @return
     */
    public static Bitmap getBitmap(String name) {
    	String sdCardStatus = Environment.getExternalStorageState();
        if (!sdCardStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
	        return null;
	    }
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath()
    			   + File.separator + "dkmgame" + File.separator + "resource"
    			   + File.separator + name + ".png";
        File file = new File(path);
	    if (file.exists()) {
	    	return BitmapFactory.decodeFile(path);
	    }
	    return null;
    }
   
    /**
     * Static reference that stays null until setMainActivity is called, then holds whichever
     * activity was set last.
     */
    private static Activity activity;

	public static void setMainActivity(Activity mainActivity) {
		
		activity = mainActivity;
		

	}

	public static Activity getMainActivity() {
		return activity;
		
	}
    
    
    private static int filterDensity(int inDensity) {
    	// Only these six densities pass through unchanged; any other value, such as 640 or 0,
    	// becomes DENSITY_DEFAULT (160).
    	if (inDensity == 120 || inDensity == 160 || inDensity == 213 || inDensity == 240 ||
    			inDensity == 320 || inDensity == 480) {
    		return inDensity;
    	}
    	return DisplayMetrics.DENSITY_DEFAULT;
    }
}

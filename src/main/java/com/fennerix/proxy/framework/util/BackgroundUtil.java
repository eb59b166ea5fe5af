package com.fennerix.proxy.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 背景工具类
 *
 */
public class BackgroundUtil {
    /**
     * 创建圆角的背景
     * @param context 上下文环境
     * @param radius 圆角半径
     * @param bgColor 背景颜色
     * @param strokeColor 边框颜色
     */
    public static LayerDrawable createRoundRect(Context context, float[] radius,int bgColor,int strokeColor){
        // A one-dip border is used by default.
        return BackgroundUtil.createRoundRect(context,radius,1.0F,bgColor,strokeColor);
    }

    /**
     * 创建圆角的背景有边框的
     * @param context 上下文环境
     * @param radius 圆角半径
     * @param strokeWidth 边框宽度指的是dip
     * @param bgColor 背景颜色
     * @param strokeColor 边框颜色
     */
    public static LayerDrawable createRoundRect(Context context, float[] radius,float strokeWidth,int bgColor,int strokeColor){
        // Two layers are drawn: the stroke color fills the whole shape and the background layer
        // sits above it. Padding on the bottom layer insets the top layer, so only a ring of
        // border shows.
        ShapeDrawable shapeFullDrawable = new ShapeDrawable(new RoundRectShape(radius,null,null));
        shapeFullDrawable.getPaint().setColor(bgColor);

        ShapeDrawable shapeBorderDrawable = new ShapeDrawable(new RoundRectShape(radius,null,null));
        shapeBorderDrawable.getPaint().setColor(strokeColor);
        // strokeWidth is in dip and converted to pixels; at density 2.0, a width of 1.0 gives 2 px
        // on each side.
        int strokePixel = ScreenUtil.dipToPx(context,strokeWidth);
        shapeBorderDrawable.setPadding(strokePixel,strokePixel,strokePixel,strokePixel);

        Drawable[] drawables = {shapeBorderDrawable,shapeFullDrawable};
        LayerDrawable background = new LayerDrawable(drawables);
        return background;
    }

    /**
     * 生成一个圆角背景
     * @param context 上下文环境
     * @param radius 圆角半径
     * @param bgColor 背景颜色
     */
    public static ShapeDrawable createRoundRect(Context context, float[] radius, int bgColor){
        ShapeDrawable shapeFullDrawable = new ShapeDrawable(new RoundRectShape(radius,null,null));
        shapeFullDrawable.getPaint().setColor(bgColor);
        return shapeFullDrawable;
    }
}

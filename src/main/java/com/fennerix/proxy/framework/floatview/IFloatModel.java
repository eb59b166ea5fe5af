/*
 * Declares the one query a float model answers: the top-left point, in pixels, where its icon was
 * last placed.
 */
package com.fennerix.proxy.framework.floatview;

import android.graphics.Point;

/**
 * 浮标：记录最后的位置，重建浮标时沿用
 */
public interface IFloatModel {

    Point getLastPosition();
}

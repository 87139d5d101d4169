/*
 * Adding 0.5 before the int cast rounds positive results: 10dp at density 2.75 is 27.5, and adding
 * 0.5 truncates to 28 px.
 */
package com.netease.cain.helper;

import android.content.Context;

/**
 * dp、sp 与像素的换算，四舍五入
 */
public class DensityUtil {

    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}

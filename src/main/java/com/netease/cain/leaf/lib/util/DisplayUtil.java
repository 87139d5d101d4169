package com.netease.cain.leaf.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class DisplayUtil {

    /**
     * The screen as the statistics SDK records it: width and height in pixels and the density
     * in dpi, e.g. "1080*1920*480".
     */
    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.densityDpi;
    }
}

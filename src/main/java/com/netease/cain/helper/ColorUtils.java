/*
 * Alpha is clamped to 0..1 and scaled to 0..255, so 0.5 gives 128 and 1.5 gives 255; red, green
 * and blue stay as they are.
 */
package com.netease.cain.helper;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtils {

    /**
     * 把 color 的透明度换成 alpha（0~1）
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}

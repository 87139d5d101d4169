/*
 * Holds the process-wide typeface, which starts as Typeface.DEFAULT, and lets callers replace it.
 */
package com.netease.cain.font;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 存放当前正在使用的字体
 */
public class CurrentTypeface {

    private static Typeface currentTypeface = Typeface.DEFAULT;

    public static Typeface getCurrent() {
        return currentTypeface;
    }

    /**
     * Null is refused with false and no broadcast. Otherwise the value is stored before the local
     * FONTTYPE_CHANGED broadcast is sent, so receivers read the new typeface from getCurrent.
     */
    public static boolean setCurrent(Typeface typeface, Context context) {
        if (typeface == null) {
            return false;
        }
        currentTypeface = typeface;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                "com.netease.iplay.FONTTYPE_CHANGED"));
        return true;
    }

}

/*
 * Holds one Handler on the main looper; init must run first, and posts made before init, after
 * release, or with a null Runnable are silently dropped.
 */
package com.netease.cain.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class MainHandler {

    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable r) {
        if (handler != null && r != null) {
            handler.post(r);
        }
    }


    public static void postDelayed(Runnable r, long time) {
        if (handler != null && r != null) {
            handler.postDelayed(r, time);
        }
    }

    public static void release() {
        if (handler != null) {
            // Clears every pending callback and message before dropping the handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

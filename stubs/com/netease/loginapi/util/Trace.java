package com.netease.loginapi.util;

import android.util.Log;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): debug trace lines to logcat,
 * tagged with the calling class.
 */
public class Trace {

    public static void p(Class<?> from, String message) {
        Log.d(from.getSimpleName(), message);
    }

    public static void pStack(Class<?> from, Throwable throwable) {
        Log.w(from.getSimpleName(), throwable.getMessage(), throwable);
    }
}

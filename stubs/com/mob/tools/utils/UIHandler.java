package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for MobTools' UIHandler (not served by any registry), with only the member the app
 * calls. It really posts to the main looper and hands the message to the callback there.
 */
public class UIHandler {
    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Returns whether the message was queued. */
    public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
        return mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }
        });
    }
}

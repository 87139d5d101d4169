package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for the Xiaomi push SDK's Logger (not served by any registry), with only the member the
 * app calls. The logger it is given receives the stand-in's own messages (see MiPushClient); with
 * no logger they go to android.util.Log.
 */
public class Logger {
    private static final String TAG = "MiPushStandIn";
    private static LoggerInterface logger;

    public static synchronized void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (newLogger != null) {
            newLogger.setTag(TAG);
        }
    }

    static synchronized void log(String content) {
        if (logger != null) {
            logger.log(content);
        } else {
            Log.d(TAG, content);
        }
    }
}

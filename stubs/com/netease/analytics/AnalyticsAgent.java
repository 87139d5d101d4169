package com.netease.analytics;

import android.content.Context;

/**
 * Stand-in for the maker's usage statistics SDK (not served by any registry), with only the
 * members the app calls. It counts the resumed screens of the session it was set up for; nothing
 * leaves the device.
 */
public class AnalyticsAgent {
    private static AnalyticsAgent instance = new AnalyticsAgent(null, "", "", "");

    private final Context context;
    private final String appKey;
    private final String screenInfo;
    private final String channel;
    private int resumed;

    private AnalyticsAgent(Context context, String appKey, String screenInfo, String channel) {
        this.context = context;
        this.appKey = appKey;
        this.screenInfo = screenInfo;
        this.channel = channel;
    }

    public static void init(Context context, String appKey, String screenInfo, String channel) {
        if (instance.context == null) {
            instance = new AnalyticsAgent(context.getApplicationContext(), appKey, screenInfo, channel);
        }
    }

    public static AnalyticsAgent getInstance() {
        return instance;
    }

    public void onResume() {
        resumed++;
    }

    public void onPause() {
        resumed--;
    }
}

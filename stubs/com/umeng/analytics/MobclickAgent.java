package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (not served by any registry), with only the members the app
 * calls. It keeps the events and page resumes/pauses in memory, as "name" or "name {key=value}";
 * nothing leaves the device.
 */
public class MobclickAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        events.add("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        events.add("onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId + " " + map);
    }
}

package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK (not served by any registry), with only the members the app calls. It is a
 * plain local stand-in: there is no network and no social-network client behind it, so the
 * platforms it hands out post nothing (see {@link Platform#share}).
 */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static Context appContext;
    private static String appKey;

    /** Remembers the application context and the app key; nothing is contacted. */
    public static synchronized void initSDK(Context context, String key) {
        appContext = context == null ? null : context.getApplicationContext();
        appKey = key;
    }

    /** Returns the one platform object of this name, made on first use. */
    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}

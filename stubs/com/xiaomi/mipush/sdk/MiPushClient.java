package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Xiaomi push client (not served by any registry), with only the members the app
 * calls. There is no MIUI push service behind it: registration never yields a registration id,
 * and the aliases and the accept window are only kept in memory and logged.
 */
public class MiPushClient {
    private static final Set<String> aliases = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static String acceptTime;

    /** Nothing to register with, so no registration id ever arrives. */
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush(" + appId + "): no MiPush service in this stand-in, not registered");
    }

    /** False: the stand-in has no MIUI push service, so the app takes its own push path. */
    public static boolean shouldUseMIUIPush(Context context) {
        return false;
    }

    public static void setAlias(Context context, String alias, String category) {
        if (alias != null) {
            aliases.add(alias);
        }
        Logger.log("setAlias " + alias + " (kept locally)");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
        Logger.log("unsetAlias " + alias);
    }

    /** Null, as nothing was ever registered. */
    public static String getRegId(Context context) {
        return null;
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        acceptTime = String.format("%02d:%02d-%02d:%02d", startHour, startMin, endHour, endMin);
        Logger.log("setAcceptTime " + acceptTime + " (kept locally)");
    }
}

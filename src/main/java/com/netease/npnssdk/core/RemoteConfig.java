/*
 * Holds the process-wide config in static fields. ConfigLoader fills it and saves the output of
 * toJson, which uses the same keys that parseConfig reads, so a saved copy parses back into the
 * same values.
 */
package com.netease.npnssdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    /**
     * ttl and updateTime are in seconds and are compared against the current time divided by 1000.
     */
    static long ttl = 0;
    static long updateTime = 0;
    public static ConfigSettings params = new ConfigSettings();

    public static String toJson() {
        String result = "";

        if (params == null)
            return result;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("heartbeat_interval", params.heartbeatInterval);
            jsonObject.put("heartbeat_expiry_count", params.heartbeatExpiryCount);
            jsonObject.put("launch_probability", params.launchProbability);
            jsonObject.put("max_reconnect_per_day", params.maxReconnectPerDay);
            jsonObject.put("max_register_per_day", params.maxRegisterPerDay);
            jsonObject.put("ttl", ttl);
            jsonObject.put("udpate_time", updateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static long getUpdateTime() {
        return updateTime;
    }

    public static long getTtl() {
        return ttl;
    }
}

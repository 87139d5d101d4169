/*
 * Loads the shared RemoteConfig values from the local database or from a server, and keeps the
 * database copy current. load starts a ConfigLoadTask, which calls isLocalConfigValid and, if that
 * fails, fetchFromServer. Both pass JSON text through parseConfig, which writes straight into
 * RemoteConfig's static fields. Timestamps are whole seconds: updateTime plus ttl is compared
 * against the current time.
 */
package com.netease.npnssdk.core;

import android.content.Context;
import android.os.Bundle;

import com.netease.npnssdk.alias.HttpClient;
import com.netease.npnssdk.alias.HttpResponse;
import com.netease.npnssdk.client.DeviceInfo;
import com.netease.npnssdk.client.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    public static void load(Context context, String url, LoadCallback callback) {
        ConfigLoadTask task = new ConfigLoadTask(context, url, callback);
        task.execute();
    }

    /**
     * Copies each key that is present into RemoteConfig, and absent optional keys keep their old
     * values. ttl is required: if it is missing, getInt throws and the method returns false, but
     * any fields assigned before it stay changed.
     */
    public static boolean parseConfig(String strJson) {
        boolean ok = false;
        if (strJson == null)
            return ok;

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            if (jsonObj.has("heartbeat_interval"))
                RemoteConfig.params.heartbeatInterval = jsonObj.getInt("heartbeat_interval");
            if (jsonObj.has("heartbeat_expiry_count"))
                RemoteConfig.params.heartbeatExpiryCount = jsonObj.getInt("heartbeat_expiry_count");
            if (jsonObj.has("launch_probability"))
                RemoteConfig.params.launchProbability = jsonObj.getDouble("launch_probability");
            if (jsonObj.has("max_reconnect_per_day"))
                RemoteConfig.params.maxReconnectPerDay = jsonObj.getInt("max_reconnect_per_day");
            if (jsonObj.has("max_register_per_day"))
                RemoteConfig.params.maxRegisterPerDay = jsonObj.getInt("max_register_per_day");
            if (jsonObj.has("udpate_time"))
                RemoteConfig.updateTime = jsonObj.getLong("udpate_time");

            RemoteConfig.ttl = jsonObj.getInt("ttl");
            ok = true;
        } catch (JSONException e) {
            Logger.error(tag, "JSONException:" + e.getMessage());
            e.printStackTrace();
        }

        return ok;
    }

    public static final String tag = Logger.tagFor(RemoteConfig.class);

    static boolean isLocalConfigValid(Context context) {
        DatabaseStore.init(context);
        String result = DatabaseStore.getRemoteConfig();
        boolean ok = false;
        if (result == null) {
            Logger.warn(tag, "No local remote configs!");
        } else {
            ok = parseConfig(result);
            if (ok) {
                long ts = System.currentTimeMillis() / 1000;
                // Expiry is checked in seconds. For example, updateTime 1000 with ttl 3600 stays
                // valid through 4600 and expires at 4601. An expired config has still already been
                // parsed into RemoteConfig.
                if (ts > (RemoteConfig.updateTime + RemoteConfig.ttl)) {
                    ok = false;
                    Logger.verbose(tag, "Local config expired!");
                }
            }
        }
        return ok;
    }

    static boolean fetchFromServer(Context context, String url) {
        boolean ok = false;
        HttpResponse response = HttpClient.get(url);
        if (response != null && response.body != null) {
            Bundle bundle = DeviceInfo.parseResponse(response.body);
            // A missing code defaults to -1, so only an explicit 0 counts as success.
            int statusCode = bundle.getInt("code", -1);
            if (statusCode != 0) {
                Logger.error(tag, "Get config from server failed! error code:" + statusCode);
            } else {
                String config = bundle.getString("info");
                ok = parseConfig(config);

                if (ok) {
                    // The fetch time replaces any update time the server sent, so the stored
                    // copy's ttl counts from now. It is set before toJson so the saved JSON
                    // carries it.
                    RemoteConfig.updateTime = System.currentTimeMillis() / 1000;
                    DatabaseStore.init(context);
                    DatabaseStore.setRemoteConfig(RemoteConfig.toJson());
                }
            }

        } else {
            Logger.error(tag, "Get config from server failed!");
        }
        return ok;
    }
}

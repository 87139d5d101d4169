/*
 * Holds the per-user fields sent with each report, set through setters and read through getters.
 * The track log and the custom parameters are read and changed under this object's lock because
 * they are appended to. The other fields are plain reads and writes.
 */
package com.netease.nis.bugrpt;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户上报策略：渠道、用户标识、场景、埋点日志及自定义参数，随每份崩溃报告上报
 */
public class UserStrategy {
    private Context context;
    private String appId = null;
    private String channel = null;
    private String userId = null;
    private String userTag = null;
    private String scene = null;
    /**
     * 埋点日志，每次 setTrackLog 追加一行
     */
    private StringBuilder trackLog = null;
    /**
     * A second put with the same key replaces the earlier value.
     */
    private JSONObject userDefinedParams = new JSONObject();
    private boolean anrMonitorStatus = true;

    public UserStrategy(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public synchronized String getTrackLog() {
        // Null until the first setTrackLog, not an empty string.
        return trackLog == null ? null : trackLog.toString();
    }

    /**
     * 追加一条埋点日志（CrashHandler.trackBreadcrumb 按累计长度限制总量）
     */
    public synchronized void setTrackLog(String log) {
        // The first entry starts the log without a leading newline, so "a" then "b" gives "a\nb".
        if (trackLog == null) {
            trackLog = new StringBuilder(log);
        } else {
            trackLog.append('\n').append(log);
        }
    }

    public synchronized void addUserDefinedParam(String key, String value) {
        try {
            // A JSONException, which the library throws for a null key, is swallowed, so that
            // parameter is simply not added.
            userDefinedParams.put(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * 用户自定义参数的 JSON 串，没有参数时为 null
     */
    public synchronized String getUserDefineParam() {
        // With no parameters this gives null rather than "{}".
        return userDefinedParams.length() == 0 ? null : userDefinedParams.toString();
    }

    /**
     * 是否开启ANR监控
     */
    public boolean getAnrMonitorStatus() {
        return anrMonitorStatus;
    }
}

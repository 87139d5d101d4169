/*
 * Holds one report's fields: what the user filled in, the app's package and version read at
 * construction, and a device snapshot added later by collectInfo. toJson turns them into the
 * object that ReportContent extends with the attachment list. The setters can run in any order,
 * and fields never set stay at Java defaults (0, false or null).
 */
package com.netease.bugease.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告信息：报告页填写的内容、应用信息和设备信息
 */
public class ReportInfo {

    // 0 问题，1 建议
    private int type;
    private String description;
    private String activityName;
    private Reporter reporter;
    private boolean syncToJira;
    /**
     * Set once in the constructor, so the time is when the report object was built, not when it
     * was sent.
     */
    private final long time;
    private final String packageName;
    private String versionName;
    private int versionCode;
    private JSONObject device;

    public ReportInfo(Context context) {
        this.time = System.currentTimeMillis();
        this.packageName = context.getPackageName();
        try {
            // If the package lookup fails, versionName stays null and versionCode stays 0; the
            // report is still built.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public void setSyncToJira(boolean syncToJira) {
        this.syncToJira = syncToJira;
    }

    /**
     * 收集设备信息：机型、系统版本、屏幕、内存和网络
     */
    public void collectInfo(Context context) {
        // A new object on each call, so calling collectInfo again replaces the whole snapshot.
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            json.put("density", metrics.density);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            json.put("availMem", memoryInfo.availMem);
            json.put("totalMem", memoryInfo.totalMem);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network the value is the string none, not null.
            json.put("network", network == null ? "none" : network.getTypeName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned even after a JSONException, keeping whatever keys were put before the failure.
        this.device = json;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("description", description);
        json.put("activityName", activityName);
        // For org.json, put with a null value removes the key, so a missing reporter, description,
        // activity name, version name or device leaves that key out instead of writing null.
        json.put("reporter", reporter == null ? null : reporter.toJson());
        json.put("syncToJira", syncToJira);
        json.put("time", time);
        json.put("packageName", packageName);
        json.put("versionName", versionName);
        json.put("versionCode", versionCode);
        // 设备信息在报告页打开 3 秒后才收集，之前发送的报告没有这一项
        json.put("device", device);
        return json;
    }
}

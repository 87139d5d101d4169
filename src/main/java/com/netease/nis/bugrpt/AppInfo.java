/*
 * Reads facts about the host app from the package manager: its label, its version name, an MD5 of
 * the installed package file, and the AppID and channel set as manifest meta-data. Each lookup
 * catches its own failures. Meta-data lookups return null on failure, and the others return an
 * empty string.
 */
package com.netease.nis.bugrpt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 应用信息：名称、版本、安装包摘要，以及 AndroidManifest.xml 中 meta-data 配置的 AppID 与渠道
 */
public class AppInfo {
    /**
     * meta-data 中的 AppID 与渠道名
     */
    static final String META_APP_ID = "BUGRPT_APPID";
    static final String META_CHANNEL = "BUGRPT_CHANNEL";

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // Meta-data values may be numbers or booleans as well as strings, so toString gives
            // text for any kind. A missing key gives null.
            if (metaData != null && metaData.get(name) != null) {
                return metaData.get(name).toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getChannel(Context context) {
        return getMetaData(context, META_CHANNEL);
    }

    public String getAppId(Context context) {
        return getMetaData(context, META_APP_ID);
    }

    public String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getVersionName(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which already carries versionName.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 安装包的MD5，用于区分同一版本号下的不同构建
     */
    public String getFileHash(Context context) {
        InputStream in = null;
        try {
            in = new FileInputStream(context.getApplicationInfo().sourceDir);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, for 32 characters
                // in all. The mask with 0xff makes a negative byte such as -1 give ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}

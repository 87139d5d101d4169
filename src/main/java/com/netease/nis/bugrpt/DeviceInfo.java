/*
 * Gathers device facts as strings: ids, memory, CPU load and screen size. getImei, getDeviceId,
 * getMemoryInfo and getCpuUsage catch every failure and return an empty string, so a missing
 * permission or service leaves that field blank. joinArray returns null for a non-array, and
 * getResolution and canExecute catch nothing.
 */
package com.netease.nis.bugrpt;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Array;

/**
 * 设备信息：标识、内存、CPU、分辨率
 */
public class DeviceInfo {

    /**
     * 把数组（如 Build.SUPPORTED_ABIS）连成以逗号分隔的字符串
     */
    public static String joinArray(Object array) {
        // Reflection lets primitive arrays through too: int[]{1, 2} gives "1,2", and an empty
        // array gives "".
        if (array == null || !array.getClass().isArray()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(Array.get(array, i));
        }
        return sb.toString();
    }

    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限
            return "";
        }
    }

    public String getDeviceId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 可用内存/总内存（字节）与是否处于低内存状态
     */
    public String getMemoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // The result has the form "1073741824/4294967296", with " low" appended only while the
            // system reports low memory.
            return mi.availMem + "/" + mi.totalMem + (mi.lowMemory ? " low" : "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 开机以来的CPU占用率（/proc/stat 中非空闲时间的比例，百分数）
     */
    public String getCpuUsage() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/stat"));
            // The first line of /proc/stat is the aggregate "cpu" line. fields[0] is that label,
            // so the sum starts at index 1. A missing line makes readLine return null, and the
            // resulting exception gives "".
            String[] fields = br.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // 第4、5列为 idle 与 iowait
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            // A zero total would divide by zero below.
            if (total <= 0) {
                return "";
            }
            return String.valueOf((total - idle) * 100 / total) + "%";
        } catch (Exception e) {
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public boolean canExecute(String path) {
        // True only if the path exists and this process may execute it.
        return new File(path).canExecute();
    }

    public String getResolution(Context context) {
        // Uses the pixel size of the current display metrics, for example "1080*1920".
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}

/*
 * Static helpers around one SharedPreferences file, with each write committed synchronously.
 */
package com.netease.cain.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

@Deprecated
public class PrefsHelper {

    // 複写此字段可改变preferences的位置
    protected static String prefsName = null;

    public static SharedPreferences getPrefs(Context context) {
        if (TextUtils.isEmpty(prefsName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit blocks until the write is on disk, and its boolean result is ignored.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void removePref(Context context, String key) {
        // Deletes the key, so the next read returns the caller's default.
        getPrefs(context).edit().remove(key).commit();
    }

}

/*
 * Stores two on/off settings and a text level in the private preferences file CHECK_STATUS, which
 * is opened once when the class loads.
 */
package com.netease.cain.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cain.common.MyApplication;

public class CheckStatusPrefs {

    private static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("CHECK_STATUS",
            Context.MODE_PRIVATE);


    public static boolean isDayNightMode()
    {
        return readFlag("KEY_DAY_NIGHT_MODE");
    }

    public static void setDayNightMode(boolean day_night)
    {
        writeFlag("KEY_DAY_NIGHT_MODE", day_night);
    }

    public static boolean isAutoOpenDayNight()
    {
        return readFlag("KEY_AUTO_OPEN_DAY_NIGHT");
    }

    public static void setAutoOpenDayNight(boolean auto)
    {
        writeFlag("KEY_AUTO_OPEN_DAY_NIGHT", auto);
    }

    private static boolean readFlag(String key) {
        // A flag that was never set reads as false.
        return prefs.getBoolean(key, false);
    }

    private static void writeFlag(String key, boolean isChecked) {
        // commit writes synchronously on the calling thread, so the value is on disk when the
        // setter returns.
        prefs.edit().putBoolean(key, isChecked).commit();
    }

    public static void setSystemTextLevel(int level)
    {
        prefs.edit().putInt("KEY_SYSTEM_TEXT_LEVEL", level).commit();
    }

    public static int getSystemTextLevel()
    {
        // The text level defaults to 1 when it was never set, and stored values are not
        // range-checked here.
        return prefs.getInt("KEY_SYSTEM_TEXT_LEVEL", 1);
    }

}

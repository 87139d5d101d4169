/*
 * Remembers the calendar day of the last sign-in in IPLAY_PREFERENCE as "month:day" text, and
 * checks that value against today's date.
 */
package com.netease.cain.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.cain.common.MyApplication;

import java.util.Calendar;

public class SignInPrefs {

    private static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("IPLAY_PREFERENCE",
        Context.MODE_PRIVATE);

    public static void clearSignInDay()
    {
        prefs.edit().remove("KEY_SIGN_DAY").commit();
    }

    public static void saveSignInDay()
    {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so signing in on 5 March stores "2:5".
        prefs.edit().putString("KEY_SIGN_DAY", "" + month + ":" + day).commit();
    }

    public static boolean isSignedInToday()
    {
        String daystr = prefs.getString("KEY_SIGN_DAY", "");
        boolean isSigned = true;
        // Missing, empty or malformed values such as "2" or "2:5:1" count as not signed in.
        if (TextUtils.isEmpty(daystr) || daystr.split(":").length != 2)
        {
            isSigned = false;
        }
        else
        {
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            String[] logger = daystr.split(":");
            int sMonth = -1;
            int sDay = -1;
            // A non-numeric part leaves -1, which never matches a real month or day, so the result
            // is false.
            try {
                sMonth = Integer.valueOf(logger[0]);
                sDay = Integer.valueOf(logger[1]);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            // Both month and day must match today's values; for example, "2:5" read on 5 March
            // returns true.
            if (month != sMonth || day != sDay)
            {
                isSigned = false;
            }
        }
        return isSigned;
    }
}

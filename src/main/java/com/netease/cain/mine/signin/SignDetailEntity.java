/*
 * Holds a sign-in detail response: the current streak, whether today is signed, and per-day reward
 * entries for past and future days. Each entry can turn its date text into a Calendar.
 */
package com.netease.cain.mine.signin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignDetailEntity {
    public int continuously_sign_days;
    public List<SignInfoEntity> future_sign_info;
    public boolean have_signed_today;
    public List<SignInfoEntity> past_sign_info;

    public static class SignInfoEntity {
        int credit;
        String date;
        int extcredits3;
        int max_extcredits3;

        /**
         * Parses date with the pattern yyyy-MM-dd in the default time zone, so the result is that
         * day at 00:00:00.000. Text that cannot be parsed is logged and gives null.
         */
        public Calendar getCalendar() {
            SimpleDateFormat pSdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar result = null;
            try {
                Date date1 = pSdf.parse(this.date);
                result = Calendar.getInstance();
                result.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;

        }
    }
}

/*
 * Every function measures against the device clock in seconds. formatTime parses the server string
 * and chooses relative or calendar wording. formatElapsed and formatPastSeconds share
 * elapsedText's scale, which runs from seconds up to years.
 */
package com.netease.cain.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示工具：服务器时间格式为 "yyyy-MM-dd HH:mm:ss"（本机时区）
 */
public class TimeFormatter {

    /**
     * A fresh SimpleDateFormat is built on each call, so no formatter state is shared between
     * threads.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Month and year are fixed at 30 and 365 days, so elapsedText's months and years are
     * approximate.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    /**
     * 当前时间，格式同服务器时间
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN).format(new Date());
    }

    /**
     * 服务器时间转成显示文字：一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，
     * 更早的（或将来的）今年内显示"MM-dd HH:mm"，往年显示"yyyy-MM-dd"（将来的带时分）。
     * 不是这个格式的文字原样返回。
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(PATTERN).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        // Negative seconds mean a future time, which skips the relative wording.
        if (seconds >= 0) {
            if (seconds < MINUTE) {
                return "刚刚";
            } else if (seconds < HOUR) {
                // Integer division truncates: 119 seconds gives 1分钟前, and 7199 seconds gives 1小时前.
                return seconds / MINUTE + "分钟前";
            } else if (seconds < DAY) {
                return seconds / HOUR + "小时前";
            }
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // This compares calendar years. A two-day-old time from the previous December, read in
        // early January, therefore gets the full date without the time.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        return new SimpleDateFormat(seconds >= 0 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 从 timeMillis 到现在过了多久，如"5分钟"、"3天"，调用方自己加"前"
     */
    public static String formatElapsed(long timeMillis) {
        return elapsedText((System.currentTimeMillis() - timeMillis) / 1000);
    }

    /**
     * 过去了 pastSeconds 秒，如"5分钟前"
     */
    public static String formatPastSeconds(long pastSeconds) {
        return elapsedText(pastSeconds) + "前";
    }

    /**
     * 到 endMillis 的倒计时"H : MM : SS"（小时不封顶），已到时返回空串
     */
    public static String formatCountdown(long endMillis) {
        long seconds = (endMillis - System.currentTimeMillis()) / 1000;
        if (seconds <= 0) {
            return "";
        }
        // Example: 3725 seconds left gives "1 : 02 : 05".
        return String.format("%d : %02d : %02d", seconds / HOUR, seconds % HOUR / MINUTE, seconds % MINUTE);
    }

    private static String elapsedText(long seconds) {
        if (seconds < MINUTE) {
            // Zero and negative input, such as a future timeMillis passed to formatElapsed, both
            // show 1秒.
            return Math.max(seconds, 1) + "秒";
        } else if (seconds < HOUR) {
            return seconds / MINUTE + "分钟";
        } else if (seconds < DAY) {
            return seconds / HOUR + "小时";
        } else if (seconds < MONTH) {
            return seconds / DAY + "天";
        } else if (seconds < YEAR) {
            // Example: 45 days gives 1个月, and 360 to 364 days give 12个月, because the year unit
            // starts at 365.
            return seconds / MONTH + "个月";
        }
        return seconds / YEAR + "年";
    }
}

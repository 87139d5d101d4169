/*
 * Computes the padding a Monday-first grid needs: the leading cells before the 1st and the
 * trailing cells after the month's last day.
 */
package com.wt.calendarcard;

import java.util.Calendar;

public class CalendarUtils {
    /**
     * Monday gives 0, Tuesday 1, and so on through Sunday at 6; the argument is cloned, so the
     * caller's date is kept.
     */
    public static int getFirstWeekdayOffset(Calendar calendarCopy) {
        Calendar firstCalendar = (Calendar) calendarCopy.clone();
        firstCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstWeekday = firstCalendar.get(Calendar.DAY_OF_WEEK);
        int firstOffset;
        if (Calendar.SUNDAY == firstWeekday) {
            firstOffset = 6;
        } else {
            firstOffset = firstWeekday - 2;
        }
        return firstOffset;
    }
    /**
     * This returns 8 minus the weekday of the month's last day; for example, Saturday (7) gives 1
     * and Monday (2) gives 6.
     */
    public static int getTrailingDayCount(Calendar nextCalendar) {
        nextCalendar = (Calendar) nextCalendar.clone();
        nextCalendar.set(Calendar.DAY_OF_MONTH,nextCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int actualMaximum = nextCalendar.get(Calendar.DAY_OF_WEEK);
        return 8 - actualMaximum;
    }
}

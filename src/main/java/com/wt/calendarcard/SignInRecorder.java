/*
 * Keeps process-wide static sign-in ranges for the current month as inclusive day-of-month pairs,
 * which both views read when they update or draw. recordSignIns rebuilds the list from dates,
 * while signIn adds only today's day. Both go through recordDay, which extends the range that ends
 * the day before or else starts a new range.
 */
package com.wt.calendarcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SignInRecorder {

    /**
     * This date is the reference for the month filter and for signIn, and setToday replaces it.
     */
    private static Calendar today = Calendar.getInstance();
    private static List<SignInEntity> entries = new ArrayList<>();

    public static void setToday(Calendar cal) {
        today = cal;
    }

    public static List<SignInEntity> getEntries(){
        // This is a read-only view of the live list, so later changes show through it.
        return Collections.unmodifiableList(entries);
    }

    public static void recordSignIns(List<Calendar> days) {
        if (days != null && !days.isEmpty()) {
            entries.clear();
            int currentMonth = today.get(Calendar.MONTH);
            for (Calendar day : days) {
                // Dates in other months are skipped, and a day that does not come after every
                // recorded range is dropped, so dates should arrive in ascending order.
                if (day.get(Calendar.MONTH) == currentMonth) {
                    recordDay(day.get(Calendar.DAY_OF_MONTH), false);
                }
            }
        } else {
            entries.clear();
        }
    }

    public static void clear() {
        entries.clear();
    }

    /**
     * This returns the length of the range that now holds the day, or 0 when nothing was recorded;
     * for example, with range 3-5, day 6 extends it to 3-6 and returns 4, day 8 adds 8-8 and
     * returns 1, and day 4 returns 0.
     */
    private static int recordDay(int day, boolean byToday) {
        if (byToday) {
            if (day != today.get(Calendar.DAY_OF_MONTH)) {
                return 0;
            }
        }
        boolean newEntry = false;
        int totalDays = 0;
        for (int i = 0; i < entries.size(); i++) {
            SignInRecorder.SignInEntity entity = entries.get(i);
            int from = entity.from;
            int to = entity.to;
            if (to == day - 1) {
                //extend the range ending the day before
                entity.to++;
                totalDays = entity.to - entity.from + 1;
                newEntry = true;
                break;
            } else if (day > to) {
                continue;
            } else {
                // day already lies within or before a recorded range
                return 0;
            }
        }
        if (!newEntry) {
            SignInEntity entity = new SignInEntity();
            entity.from = day;
            entity.to = day;
            entries.add(entity);
            totalDays = 1;
        }
        return totalDays;
    }

    /**
     * A sign-in is recorded only when day equals today's day of month; otherwise this returns 0.
     */
    public static int signIn(int day) {
       return recordDay(day,true);
    }

    public static class SignInEntity implements Serializable {
        private static final long serialVersionUID = -222162125666975740L;
        public SignInEntity(){}
        public SignInEntity(int from, int to){
            this.from = from;
            this.to = to;
        }
        /**
         * These are the inclusive first and last day of month of a range, left package-private so
         * the views can read them.
         */
        int from;
        int to;
    }
}

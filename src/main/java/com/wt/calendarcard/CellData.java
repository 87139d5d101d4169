/*
 * Holds the data a cell carries as its view tag: the day number shown, whether that day belongs to
 * the shown month, and, for in-month days, its date.
 */
package com.wt.calendarcard;

import java.util.Calendar;

public class CellData{
    private Integer day;
    private boolean inMonth = true;
    private Calendar calendar;

    public CellData(Integer day) {
        setDay(day);
    }

    public Integer getDay() {
        return day;
    }

    /**
     * Setters return this so that calls can be chained, as updateCells does.
     */
    public CellData setDay(Integer day) {
        this.day = day;
        return this;
    }

    public CellData setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
        return this;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public CellData setCalendar(Calendar calendar) {
        this.calendar = calendar;
        return this;
    }
}

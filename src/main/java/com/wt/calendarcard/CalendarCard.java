/*
 * Fills a 42-cell month grid of checkable day cells and then has the overlay repainted. The
 * constructor inflates the card layout, collects its cells row by row and passes them to the root
 * layout. updateCells then tags each cell with a CellData, renders it, hides the cells it does not
 * use and checks the cells of every sign-in range held by SignInRecorder. setDateDisplay and
 * setOnItemRender only store their value, so reload must follow to rebuild the cells and repaint.
 */
package com.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarCard extends RelativeLayout {

    private OnCellLongClickListener onCellItemClick;
    /**
     * Cells are kept in the order the rows and their children appear in the layout, so day d of
     * the shown month sits at index d - 1 + firstOffset.
     */
    private ArrayList<CheckableLayout> cells = new ArrayList<>();
    private CellRenderer defaultRenderer;
    /**
     * This is the caller's renderer; while it is null, defaultRenderer draws every cell.
     */
    private CellRenderer onItemRender;
    private CalendarRootLayout rootLayout;
    /**
     * updateCells clones this date and moves the clone to the first of the month, so any day
     * inside a month selects the same grid.
     */
    private Calendar dateDisplay;
    /**
     * This counts the leading previous-month cells; updateCells sets it, and getCell,
     * isFirstRowShort and the sign-in marking read it.
     */
    private int firstOffset;
    private int trailingDays;

    public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CalendarCard(Context context) {
        // This chains to the three-argument constructor, so initView runs once per instance.
        this(context, null);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void refresh() {
        // Invalidating the root layout makes its onDraw repaint the sign-in bars and icons over
        // the cells.
        rootLayout.invalidate();
    }

    private void initView(Context context) {
        // In the layout editor no cells are collected, so the list stays empty and getCell returns
        // null.
        if (isInEditMode()) return;
        View rootView = LayoutInflater.from(context).inflate(R.layout.card_view, this, true);
        if (dateDisplay == null) {
            dateDisplay = Calendar.getInstance();
        }
        rootLayout = (CalendarRootLayout) rootView.findViewById(R.id.cardGrid);
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rootLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                CheckableLayout cell = (CheckableLayout) row.getChildAt(j);
                // The listener reads the CellData tag that updateCells attaches, and it returns
                // false when no listener is set so the long press is not consumed.
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onCellItemClick  != null ? onCellItemClick.onCellLongClick((CheckableLayout) v, (CellData) v.getTag()) : false;
                    }
                });
                cells.add(cell);
            }
        }
        // setCells throws IllegalArgumentException unless exactly 42 cells were found.
        rootLayout.setCells(cells);
        defaultRenderer = new CellRenderer() {
            @Override
            public void render(CheckableLayout cellView, CellData cellData) {
                ((TextView) cellView.getChildAt(0)).setText(cellData.getDay().toString());
            }
        };
        // This fills the cells for the current month at once, because dateDisplay was set to now
        // just above.
        updateCells();
    }

    private void updateCells() {
        //update last month
        Integer pos = 0;
        Calendar calendar;
        if (dateDisplay != null) {
            calendar = (Calendar) dateDisplay.clone();
        } else {
            calendar = Calendar.getInstance();
        }
        // The clone is moved to midnight on the first of the month, and the caller's Calendar is
        // left unchanged.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        firstOffset = CalendarUtils.getFirstWeekdayOffset(calendar);
        if (firstOffset > 0) {
            Calendar lastCalendar = (Calendar) calendar.clone();
            lastCalendar.add(Calendar.MONTH, -1);
            // Counting starts at the previous month's day that fills the offset; for example,
            // offset 3 and a 30-day previous month give 28, 29, 30.
            lastCalendar.set(Calendar.DAY_OF_MONTH, lastCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - firstOffset + 1);
            for (int i = 0; i < firstOffset; i++) {
                CheckableLayout cell = cells.get(pos);
                cell.setTag(new CellData(lastCalendar.get(Calendar.DAY_OF_MONTH)).setInMonth(false));
                cell.setEnabled(false);
                cell.setChecked(false);
                (onItemRender == null ? defaultRenderer : onItemRender).render(cell, (CellData) cell.getTag());
                pos++;
                lastCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        //update current month
        int start = calendar.get(Calendar.DAY_OF_MONTH);
        // Jumping to the last day reads the month length, for example 28 for a non-leap February,
        // and the loop then walks days 1 to end.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int end = calendar.get(Calendar.DATE);
        for (int i = start; i <= end; i++) {
            calendar.set(Calendar.DATE, i);
            // Each in-month cell gets its own clone, because the loop keeps moving calendar.
            Calendar cellCalendar = (Calendar) calendar.clone();
            CheckableLayout cell = cells.get(pos);
            cell.setTag(new CellData(i).setInMonth(true).setCalendar(cellCalendar));
            cell.setEnabled(true);
            cell.setChecked(false);
            cell.setVisibility(View.VISIBLE);
            (onItemRender == null ? defaultRenderer : onItemRender).render(cell, (CellData) cell.getTag());
            pos++;
        }

        //update next month
        Calendar nextCalendar;
        if (dateDisplay != null) {
            nextCalendar = (Calendar) dateDisplay.clone();
        } else {
            nextCalendar = Calendar.getInstance();
        }
        nextCalendar.set(Calendar.DAY_OF_MONTH, nextCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Trailing cells finish the last row with next month's days, numbered from 1 and disabled
        // like the leading cells.
        trailingDays = CalendarUtils.getTrailingDayCount(nextCalendar);
        if (trailingDays > 0) {
            for (int i = 0; i < trailingDays; i++) {
                CheckableLayout cell = cells.get(pos);
                cell.setTag(new CellData(i + 1).setInMonth(false));
                cell.setEnabled(false);
                cell.setChecked(false);
                cell.setVisibility(View.VISIBLE);
                (onItemRender == null ? defaultRenderer : onItemRender).render(cell, (CellData) cell.getTag());
                pos++;
            }
        }
        //hide others
        if (pos < cells.size()) {
            for (int i = pos; i < cells.size(); i++) {
                CheckableLayout cell = cells.get(i);
                cell.setVisibility(View.GONE);
            }
        }

        //update sign-ins
        List<SignInRecorder.SignInEntity> signIns = SignInRecorder.getEntries();
        for (int i = 0; i < signIns.size(); i++) {
            SignInRecorder.SignInEntity signIn = signIns.get(i);
            // Days map to cells by the same rule as getCell; for example, offset 2 and range 3 to
            // 5 check cells 4 to 6.
            int startPos = signIn.from - 1 + firstOffset;
            int endPos = signIn.to - 1 + firstOffset;
            for (int j = startPos; j <= endPos; j++) {
                CheckableLayout cell = cells.get(j);
                cell.setChecked(true);
            }
        }
    }

    public boolean isFirstRowShort() {
        // Working the formula through, firstOffset 0, 1, 2 or 6 gives true, and 3, 4 or 5 gives
        // false.
        return (((firstOffset + 1) % 7 + 1) <= 4);
    }

    public CheckableLayout getCell(int day) {
        // The day must lie between 1 and the shown month's length, and it maps to index day - 1 +
        // firstOffset.
        return (cells != null && !cells.isEmpty()) ? cells.get(day - 1 + firstOffset) : null;
    }

    public CellRenderer getOnItemRender() {
        return onItemRender;
    }

    public void setOnItemRender(CellRenderer onItemRender) {
        this.onItemRender = onItemRender;
    }

    public Calendar getDateDisplay() {
        return dateDisplay;
    }

    public void setDateDisplay(Calendar dateDisplay) {
        // Only the reference is stored, and the grid changes at the next reload.
        this.dateDisplay = dateDisplay;
    }

    public OnCellLongClickListener getOnCellItemClick() {
        return onCellItemClick;
    }

    public void setOnCellItemClick(OnCellLongClickListener onCellItemClick) {
        this.onCellItemClick = onCellItemClick;
    }

    public void reload() {
        // Cell tags and checked states are rebuilt first, so the repaint that follows draws over
        // cells that already match the current sign-ins.
        updateCells();
        refresh();
    }
}

package com.wt.calendarcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * The sign-in calendar as SignInActivity drives it: today and the displayed month set, the past
 * sign-ins recorded, today signed, then reload(). May 2024 starts on a Wednesday (April 29 and 30
 * lead) and ends on a Friday (June 1 and 2 trail, the sixth row stays empty).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest {

    private CalendarCard card;

    private static Calendar may(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MAY, day);
        return calendar;
    }

    private static String text(CheckableLayout cell) {
        return ((TextView) cell.getChildAt(0)).getText().toString();
    }

    private static int textColor(CheckableLayout cell) {
        return ((TextView) cell.getChildAt(0)).getCurrentTextColor();
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignInRecorder.clear();
        card = new CalendarCard(activity);
        activity.setContentView(card);
        SignInRecorder.setToday(may(10));
        card.setDateDisplay(may(10));
        // Ascending, as the activity sorts them; April 30 is not of today's month.
        Calendar april30 = may(1);
        april30.add(Calendar.DAY_OF_MONTH, -1);
        SignInRecorder.recordSignIns(Arrays.asList(april30, may(3), may(4), may(5), may(8), may(9)));
        // Today's sign-in joins the streak of the 8th and 9th.
        assertEquals(3, SignInRecorder.signIn(10));
        card.reload();
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
    }

    @Test
    public void marksExactlyTheSignedInDays() {
        Set<Integer> signed = new HashSet<>(Arrays.asList(3, 4, 5, 8, 9, 10));
        for (int day = 1; day <= 31; day++) {
            CheckableLayout cell = card.getCell(day);
            assertEquals(String.valueOf(day), text(cell));
            assertEquals("day " + day, signed.contains(day), cell.isChecked());
            assertTrue(cell.isEnabled());
        }
        // Days of the neighbouring months: shown, greyed, never marked.
        CheckableLayout april30 = card.getCell(0);
        CheckableLayout june1 = card.getCell(32);
        assertEquals("29", text(card.getCell(-1)));
        assertEquals("30", text(april30));
        assertEquals("1", text(june1));
        assertEquals("2", text(card.getCell(33)));
        assertFalse(april30.isEnabled() || april30.isChecked() || june1.isEnabled() || june1.isChecked());
        assertEquals(View.GONE, card.getCell(34).getVisibility());
        assertEquals(View.VISIBLE, june1.getVisibility());
        assertTrue(june1.getHeight() > 0);

        // A marked day, an unmarked day and another month's day read in three colours.
        Set<Integer> colours = new HashSet<>(Arrays.asList(
                textColor(card.getCell(4)), textColor(card.getCell(6)), textColor(april30)));
        assertEquals(3, colours.size());

        // Cleared sign-ins leave no marks after the next reload.
        SignInRecorder.clear();
        card.reload();
        assertFalse(card.getCell(4).isChecked());
        assertEquals(textColor(card.getCell(6)), textColor(card.getCell(4)));
    }

    @Test
    public void longPressOnACellReportsItsDay() {
        final CheckableLayout[] cells = new CheckableLayout[1];
        final CellData[] data = new CellData[1];
        card.setOnCellItemClick(new OnCellLongClickListener() {
            @Override
            public boolean onCellLongClick(CheckableLayout cell, CellData cellData) {
                cells[0] = cell;
                data[0] = cellData;
                return true;
            }
        });

        assertTrue(card.getCell(15).performLongClick());
        assertSame(card.getCell(15), cells[0]);
        assertEquals(Integer.valueOf(15), data[0].getDay());
        // Midnight of that day, the key the activity looks rewards up by.
        assertEquals(may(15), data[0].getCalendar());

        // A leading April day carries its number but no date.
        assertTrue(card.getCell(0).performLongClick());
        assertEquals(Integer.valueOf(30), data[0].getDay());
        assertNull(data[0].getCalendar());
        assertNotEquals(card.getCell(15), cells[0]);
    }
}

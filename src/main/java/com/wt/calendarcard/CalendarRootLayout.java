/*
 * Paints the sign-in overlay on top of the month grid. For each range held by SignInRecorder it
 * draws a rounded gradient bar across the range's cells, split into one bar per row, and then an
 * icon on the range's last cell; a one-day range gets a single egg icon instead. Cell positions
 * come from getLocationOnScreen relative to this layout, so drawing depends on the cells passed to
 * setCells and on the layout having been laid out. Its firstOffset comes from the current date at
 * construction, not from the month the card shows.
 */
package com.wt.calendarcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarRootLayout extends LinearLayout {

    private Calendar today;
    private int todayDay;
    private int firstOffset;
    private int startX;
    private int endX;
    private int startY;
    private int endY;
    private Drawable head1Drawable;
    private Drawable head2Drawable;
    private Drawable eggDrawable;
    private GradientDrawable signInGradient;
    private int[] startLocation = new int[2];
    private int[] endLocation = new int[2];
    private int[] rootLocation = new int[2];
    private int startDay;
    private int endDay;
    /**
     * These are the indexes of the last cell in each of the first five seven-cell rows, and a
     * range that crosses one of them is split there.
     */
    private int[] rowEndIndices = new int[]{6, 13, 20, 27, 34};
    private List<CheckableLayout> cells;
    SignInRecorder.SignInEntity currentEntry;
    private boolean previousMonth;

    public void setCells(List<CheckableLayout> cells) {
        // Exactly 42 cells, six rows of seven, are required, so every grid index up to 41 exists.
        if (cells == null || cells.size() != 42) {
            throw new IllegalArgumentException("Cells num should be 42");
        }
        this.cells = cells;
    }

    public CalendarRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    public CalendarRootLayout(Context context) {
        this(context, null);
    }

    public CalendarRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initDrawables() {
        // The gradient runs left to right between the two sign-in colours and is rounded by the
        // unit radius; drawRowSegment sets its bounds for each bar.
        signInGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                getResources().getColor(R.color.signInStartColor), getResources().getColor(R.color.singInEndColor)
        });
        signInGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        signInGradient.setShape(GradientDrawable.RECTANGLE);
        signInGradient.setCornerRadius(getResources().getDimension(R.dimen.calendarUnitRadius));

        // All three icons are sized to one calendar-unit square and drawn from a cell's top-left
        // corner.
        int len = getResources().getDimensionPixelSize(R.dimen.calendarUnitSize);
        head1Drawable = getResources().getDrawable(R.drawable.img_pgsign_head1);
        head1Drawable.setBounds(0, 0, len, len);

        eggDrawable = getResources().getDrawable(R.drawable.img_pgsign_egg);
        eggDrawable.setBounds(0, 0, len, len);

        head2Drawable = getResources().getDrawable(R.drawable.img_pgsign_head2);
        head2Drawable.setBounds(0, 0, len, len);

        today = Calendar.getInstance();
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        // Day numbers in drawRange are mapped to cells with this offset of today's month.
        firstOffset = CalendarUtils.getFirstWeekdayOffset(today);
    }

    private void drawRowSegment(int start, int end, Canvas canvas) {
        CheckableLayout startCell = cells.get(start);
        CheckableLayout endCell = cells.get(end);
        startCell.getLocationOnScreen(startLocation);
        endCell.getLocationOnScreen(endLocation);
        this.getLocationOnScreen(rootLocation);
        // Screen coordinates are converted to this layout's coordinates, which are the ones the
        // canvas in onDraw uses.
        startX = startLocation[0] - rootLocation[0];
        startY = startLocation[1] - rootLocation[1];
        endX = endLocation[0] - rootLocation[0];
        endY = endLocation[1] - rootLocation[1];
        // The bar spans from the start cell's top-left to the end cell's bottom-right; for
        // example, start x 0, end x 300 and cell width 50 give width 350.
        signInGradient.setBounds(0, 0, endX + endCell.getWidth() - startX, endY + endCell.getHeight() - startY);
        canvas.save();
        canvas.translate(startX, startY);
        signInGradient.draw(canvas);
        canvas.restore();
    }

    private void drawRange(int start, int end, Canvas canvas) {

        // A one-day range draws only the egg icon, with no bar.
        if (start == end) {
            //single day sign-in
            if (cells != null) {
                int i = end - 1 + firstOffset;
                CheckableLayout cell = cells.get(i);
                cell.getLocationOnScreen(endLocation);
                this.getLocationOnScreen(rootLocation);
                endX = endLocation[0] - rootLocation[0];
                endY = endLocation[1] - rootLocation[1];
                canvas.save();
                canvas.translate(endX, endY);
                eggDrawable.draw(canvas);
                canvas.restore();
            }
        } else if (end != start) {

            // The second head icon is chosen when the range ended more than one day before today;
            // with today being the 10th, an end of 8 picks head2 and an end of 9 picks head1.
            if (end + 1 < todayDay) {
                previousMonth = true;
            } else {
                previousMonth = false;
            }

            if (cells != null) {
                int startPos = start - 1 + firstOffset;
                int endPos = end - 1 + firstOffset;
                //split the range at row ends
                List<Integer> crossRows = new ArrayList<>();
                for (int i = 0; i < rowEndIndices.length; i++) {
                    // This collects the row ends that lie inside the range but are not its last
                    // cell; for example, offset 2 and days 3 to 10 give positions 4 to 11, which
                    // split at 6 into bars 4-6 and 7-11.
                    if (rowEndIndices[i] >= startPos && rowEndIndices[i] < endPos) {
                        crossRows.add(rowEndIndices[i]);
                    }
                }
                if (crossRows != null && !crossRows.isEmpty()) {
                    for (int j = 0; j < crossRows.size(); j++) {
                        int crossPos = crossRows.get(j);
                        drawRowSegment(startPos, crossPos, canvas);
                        // The next bar starts at the first cell of the following row.
                        startPos = crossPos + 1;
                    }
                }
                drawRowSegment(startPos, endPos, canvas);
                // The head icon goes on the range's last cell and is drawn after the bars, so it
                // sits above them.
                CheckableLayout cell = cells.get(endPos);
                cell.getLocationOnScreen(endLocation);
                this.getLocationOnScreen(rootLocation);
                endX = endLocation[0] - rootLocation[0];
                endY = endLocation[1] - rootLocation[1];
                canvas.save();
                canvas.translate(endX, endY);
                if (previousMonth) {
                    head2Drawable.draw(canvas);
                } else {
                    head1Drawable.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared static sign-in list is read on every draw, so changes to it appear only after
        // this view is invalidated.
        List<SignInRecorder.SignInEntity> entries = SignInRecorder.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            currentEntry = entries.get(i);
            startDay = currentEntry.from;
            endDay = currentEntry.to;
            drawRange(startDay, endDay, canvas);
        }
    }
}

/*
 * Draws a horizontal row of filled circles, one per page, centred inside the padding, and colours
 * the one whose position equals index differently. setSize changes the measured width and so asks
 * for a new layout, while setIndex only redraws. Dot radius and gap are fixed in dp and turned
 * into pixels once, in the constructor.
 */
package com.netease.cain.widget.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: a centred row of size dots with the one at index highlighted. Nothing is drawn
 * while size is 0.
 */
public class PageDots extends View {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF888888;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;

    private int size;
    private int index;

    public PageDots(Context context) {
        this(context, null);
    }

    public PageDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The radius is 3dp and the gap is 8dp. At density 2 that is 6px and 16px.
        dotRadius = 3 * density;
        dotGap = 8 * density;
    }

    /**
     * Sets the number of dots. The highlighted index is kept; an index past the new end shows
     * no highlighted dot until setIndex is called again.
     */
    public void setSize(int size) {
        this.size = size;
        // The measured width depends on the dot count, so a redraw alone would keep the old width.
        requestLayout();
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is size diameters plus size - 1 gaps. With 3 dots at density 2 that is 3*12 +
        // 2*16 = 68px, rounded up.
        int contentWidth = size > 0 ? (int) Math.ceil(size * dotRadius * 2 + (size - 1) * dotGap) : 0;
        int contentHeight = (int) Math.ceil(dotRadius * 2);
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size <= 0) {
            return;
        }
        float rowWidth = size * dotRadius * 2 + (size - 1) * dotGap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // x is the first dot's centre: half of the spare inner width, then one radius in.
        float x = getPaddingLeft() + (innerWidth - rowWidth) / 2 + dotRadius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, dotRadius, paint);
            x += dotRadius * 2 + dotGap;
        }
    }
}

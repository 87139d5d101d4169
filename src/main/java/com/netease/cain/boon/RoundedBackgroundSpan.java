/*
 * Draws a span's text on a rounded rectangle in a fixed color, with padding on the left and right.
 * getSize measures the text plus twice the padding and stores that in width, which draw uses as
 * the box width, so getSize has to run before draw for the same span. draw puts the paint's
 * previous color back before drawing the text.
 */
package com.netease.cain.boon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private int padding;
    private int color;
    private int width;

    public RoundedBackgroundSpan(int color, int padding) {
        super();
        this.color = color;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,int end, Paint.FontMetricsInt fm) {
        // For example, text 40 px wide with padding 8 gives a width of 56.
        width = (int) (paint.measureText(text, start, end) + padding * 2);
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The box runs from the font's ascent to its descent around baseline y, widened by padding
        // at top and bottom. Padding is also the corner radius.
        RectF oval = new RectF(x, y + paint.ascent() - padding, x + width  , y + paint.descent() + padding);
        canvas.drawRoundRect(oval, padding, padding, paint);
        paint.setColor(oldColor);
        // The text starts padding pixels inside the box and uses the restored color.
        canvas.drawText(text, start, end, x + padding, y, paint);
    }

}

/*
 * Horizontal bar that draws a rounded outline across the padded width and fills it in proportion
 * to progress out of max. The fill is red, yellow or green, chosen by progress thresholds.
 * setProgress stores the value, picks the matching color and posts the redraw through the view's
 * message queue rather than invalidating directly. onDraw then paints with the stored progress and
 * color.
 */
package com.netease.cain.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cain.R;

public class BoonProgressBar extends View {

    private static int yellowThreshold = 35;
    private static int redThreshold = 5;
    private static int maxValue = 100;

    private Paint paint;

    private static int defaultColor = R.color.main_color_red;

    private volatile int progress = 0;
    private int max = 100;
    private volatile int color = defaultColor;

    public BoonProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public BoonProgressBar(Context context) {
        this(context, null);
    }

    public BoonProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        // color starts as a resource id; resolve it before onDraw uses it as a color value
        color = getResources().getColor(color);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The color is recomputed from the new progress before the redraw, so both change
        // together.
        this.color = getColor();
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Below 5 gives red, below 35 yellow, otherwise green; for example, progress 20 gives yellow
     * and 35 gives green.
     */
    public int getColor() {
        int c;
        if (progress < redThreshold) {
            c = getResources().getColor(R.color.boon_progress_color_red);
        } else if (progress < yellowThreshold) {
            c = getResources().getColor(R.color.boon_progress_color_yellow);
        } else {
            c = getResources().getColor(R.color.boon_progress_color_green);
        }
        return c;
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        super.onDraw(c);

        int leftX = getPaddingLeft();
        int rightX = getPaddingRight();
        int viewWidth = getWidth() - leftX - rightX;
        int viewHeight = getHeight();
        // The float cast avoids integer division, which would give 0 for any progress below max.
        // Example: progress 50, max 100 and a padded width of 400 give a 200-pixel fill.
        int progressWidth = (int) ((float) progress / max * viewWidth);
        int offsetWidth = progressWidth / 2;

        paint.setColor(color);
        RectF rf = new RectF(leftX, 0, leftX + viewWidth, viewHeight);
        paint.setStyle(Paint.Style.STROKE);
        // The outline spans the full padded width with 10-pixel corner radii.
        c.drawRoundRect(rf, 10, 10, paint);
        rf.right = leftX + progressWidth;
        paint.setStyle(Paint.Style.FILL);
        c.drawRoundRect(rf, 10, 10, paint);
        // Between 6 and 94, a plain rectangle from half the fill onward squares off the fill's
        // rounded right end. A triangle 0.8 times the height wide is added past it, giving a
        // slanted leading edge. Outside that range only the rounded fill is drawn.
        if (progress > 5 && progress < 95) {
            rf.left = leftX + offsetWidth;
            c.drawRect(rf, paint);
            Path path = new Path();
            path.moveTo(leftX + progressWidth, 0);
            path.lineTo((float) (progressWidth + viewHeight * 0.8 + leftX), 0);
            path.lineTo(leftX + progressWidth, viewHeight);
            path.close();
            c.drawPath(path, paint);
        }
    }
}

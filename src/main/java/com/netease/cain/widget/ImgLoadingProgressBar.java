/*
 * Draws a circular progress indicator: a stroked background circle of fixed radius centred in the
 * view, overlaid by an arc whose sweep is proportional to progress/maxProgress. Styling is read
 * once from the ImgLoadingProgressBar styleable in the constructor. setProgress stores a clamped
 * value and requests a redraw, and onDraw reuses one Paint and one RectF for both shapes.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cain.R;

public class ImgLoadingProgressBar extends View {

    private static final String TAG = ImgLoadingProgressBar.class.getSimpleName();

    private float radius;
    private int bgColor;
    private int progressColor;
    private float bgStrokeWidth;
    private float progressStrokeWidth;
    private int maxProgress;

    private int progress;

    private Paint paint;

    private RectF arcRect = new RectF();

    private Context context;

    /**
     * Delegates through the two-argument constructor to the three-argument one with null
     * attributes and style 0, so every styled default applies.
     */
    public ImgLoadingProgressBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public ImgLoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        // Attributes are read by index; when one is absent its fallback applies, e.g. stroke
        // widths of 1.5 and 10.5 px, white colours, a max of 100 and a radius of 80 px.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgLoadingProgressBar, 0, 0);
        //初始化属性
        bgStrokeWidth = typedArray.getDimension(0, 1.5f);
        bgColor = typedArray.getColor(2, Color.WHITE);
        progressStrokeWidth = typedArray.getDimension(1, 10.5f);
        progressColor = typedArray.getColor(3, Color.WHITE);
        maxProgress = typedArray.getInteger(4, 100);
        radius = typedArray.getDimension(9, 80);
        typedArray.recycle();
    }

    public ImgLoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY takes the given size, AT_MOST caps the 300 px default at the limit and
        // UNSPECIFIED uses 300. For example, wrap_content in a 200 px wide parent measures 200
        // wide.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        int defaultWidth = 300;
        int defaultHeight = 300;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(defaultWidth, widthSpecSize);
            } else {
                width = defaultWidth;
            }
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = Math.min(defaultHeight, heightSpecSize);
            } else {
                height = defaultHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(bgStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        //draw background circle
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The arc's bounds are the circle's bounding square, so the arc lies on the background
        // circle. Its sweep starts at angle 0 and uses integer math: progress 25 of 100 gives 90
        // degrees, and progress 1 of 7 gives 51.
        arcRect.left = centerX - radius;
        arcRect.top = centerY - radius;
        arcRect.right = centerX + radius;
        arcRect.bottom = centerY + radius;
        //draw progress arc
        canvas.drawArc(arcRect, 0, progress * 360 / maxProgress, false, paint);
    }

    /**
     * Rejects negative values with IllegalArgumentException and clamps values above maxProgress,
     * so 150 with a max of 100 draws a full circle. postInvalidate lets this be called off the UI
     * thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("Progress will not be a negative number.");
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
            postInvalidate();
        }
    }


}

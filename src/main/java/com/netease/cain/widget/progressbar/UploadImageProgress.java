/*
 * Upload overlay that shades the part of the view not yet uploaded and writes the percentage
 * centered over it. progress is a fraction from 0 to 1, and setProgress stores it and invalidates.
 * onDraw turns it into a translucent gray band over the top (1 − progress) of the height, plus
 * black percentage text. Nothing is drawn once the truncated percent equals 100.
 */
package com.netease.cain.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cain.R;

public class UploadImageProgress extends View {

    private Paint paint;

    private float progress = 0;
    private Rect textBounds = new Rect();

    public UploadImageProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate is called directly, so this must run on the UI thread.
        invalidate();
    }

    public UploadImageProgress(Context context) {
        this(context, null);
    }

    public UploadImageProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.upload_text_size));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Rect progressRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Truncates rather than rounds, so progress 0.456 shows as 45%.
        int intPercent = (int)(progress * 100);
        if (intPercent != 100) {
            progressRect.left = 0;
            progressRect.top = 0;
            progressRect.right = getWidth();
            // The band shrinks toward the top as progress grows; with a height of 200 and progress
            // 0.25 it covers rows 0 to 150.
            progressRect.bottom = (int)(getHeight() - getHeight() * progress);
            paint.setColor(0x88888888);
            canvas.drawRect(progressRect, paint);
            String text = intPercent + "%";
            paint.getTextBounds(text, 0, text.length(), textBounds);
            paint.setColor(Color.BLACK);
            int textWidth = textBounds.right - textBounds.left;
            int textHeight = textBounds.bottom - textBounds.top;
            // The text is centered on its measured bounds. Because drawText takes a baseline, the
            // text height is added to the centered top, which centers text without descenders
            // exactly.
            int top = (this.getHeight()- textHeight) / 2;
            int left = (this.getWidth() - textWidth) / 2;
            canvas.drawText(text, left, top + textHeight, paint);
        }
    }
}

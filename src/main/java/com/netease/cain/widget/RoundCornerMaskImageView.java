package com.netease.cain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.netease.cain.R;

/**
 * ImageView with rounded corners. The image is drawn into a layer and everything outside a
 * rounded rectangle of the view's size is then erased, so any drawable (placeholders, fading
 * network images) gets the same corners. The radius is maskCornerRadius, 4dp by default.
 */
public class RoundCornerMaskImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundCornerMaskImageView(Context context) {
        this(context, null);
    }

    public RoundCornerMaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerMaskImageView);
        cornerRadius = a.getDimension(R.styleable.RoundCornerMaskImageView_maskCornerRadius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        a.recycle();
        // DST_OUT erases what is already drawn wherever the mask is painted; the inverse fill
        // paints the mask everywhere outside the rounded rectangle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        maskPath.reset();
        maskPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(saveCount);
    }
}

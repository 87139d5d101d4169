/*
 * Fixed-ratio image view that paints a full-view color wash over its image after the base draw,
 * then an optional second overlay color on top. Both colors come from styled attributes at
 * construction, and only the mask color can be changed later.
 */
package com.netease.cain.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.netease.cain.R;

public class MaskImageView extends FixProportionImageView {

    protected int defaultMaskColor;

    private int maskColor;
    private int overlayColor;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public void setMaskColor(int color) {
        // Takes effect at the next draw; no invalidate is issued here.
        maskColor = color;
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Used only when the mask color is negative.
        defaultMaskColor = getResources().getColor(R.color.mask_black_50);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        maskColor = typedArray.getColor(0, 0);
        overlayColor = typedArray.getColor(1, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A negative mask color selects the default; a mask color of 0 is transparent and leaves
        // the image unchanged.
        if (maskColor < 0) {
            canvas.drawColor(defaultMaskColor);
        } else {
            canvas.drawColor(maskColor);
        }

        // The overlay is drawn after the mask, so it sits on top of it.
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
    }

}

/*
 * Radio button measured as a square whose side is the larger of its natural width and height.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SquareRadioButton extends RadioButton {
    public SquareRadioButton(Context context) {
        super(context);
    }

    public SquareRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // It is measured twice: first at its natural size, then with both sides forced EXACTLY to
        // the larger one. A 30x48 button therefore ends up 48x48, whatever the parent's spec
        // allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        width = height > width ? height : width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}

/*
 * Text view measured as a square, with each side set to the larger of the width and height it
 * would naturally take.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cain.base.BaseTextView;

public class SquareTextView extends BaseTextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The second pass uses EXACTLY specs on both axes, so text that measures 120x36 becomes a
        // 120x120 box and the parent's original constraints no longer apply.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        width = height > width ? height : width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}

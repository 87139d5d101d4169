/*
 * Linear layout that lowers the height given to its measure pass to a 600-pixel cap, which each
 * constructor sets.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxHeigntLinearLayout extends LinearLayout {

    private float maxHeight;

    public MaxHeigntLinearLayout(Context context) {
        super(context);
        maxHeight = 600;
    }

    public MaxHeigntLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = 600;
    }

    public MaxHeigntLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxHeight = 600;
    }

    @Override
    protected void onMeasure(int w, int h) {
        // Any mode whose size is above the cap gets the cap and keeps its mode: EXACTLY 900
        // becomes EXACTLY 600, while AT_MOST 400 is left alone.
        int mode = MeasureSpec.getMode(h);
        int height = MeasureSpec.getSize(h);
        if (mode == MeasureSpec.EXACTLY && !(height <= maxHeight)) {
            height = (int) maxHeight;
        }

        if (mode == MeasureSpec.UNSPECIFIED && !(height <= maxHeight)) {
            height = (int) maxHeight;
        }

        if (mode == MeasureSpec.AT_MOST && !(height <= maxHeight)) {
            height = (int) maxHeight;
        }
        h = MeasureSpec.makeMeasureSpec(height, mode);
        super.onMeasure(w, h);
    }
}

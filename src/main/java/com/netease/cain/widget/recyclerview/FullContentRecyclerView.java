/*
 * A DragSortRecyclerView that ignores the height its parent offers and measures with an
 * unspecified height, so its measured height comes from its content.
 */
package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class FullContentRecyclerView extends DragSortRecyclerView {

    public FullContentRecyclerView(Context context) {
        super(context);
    }

    public FullContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullContentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 1 is 2^30 - 1, the largest size that fits in the 30 size bits of a
     * MeasureSpec.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Unbounded height so that every item is laid out
        super.onMeasure(widthSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                        MeasureSpec.UNSPECIFIED));
    }
}

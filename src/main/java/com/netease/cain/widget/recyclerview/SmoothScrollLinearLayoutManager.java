/*
 * A LinearLayoutManager whose smooth scrolls bring the target item to the start of the list,
 * shifted by a given number of pixels, at an optional fixed speed. Both smoothScrollToPosition and
 * smoothScrollToPositionWithOffset go through a LinearSmoothScroller that is built anew on each
 * call.
 */
package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
    private int scrollOffset = 0;
    /**
     * Milliseconds per pixel, used only after setScrollSpeed has been called; once set, the custom
     * speed stays enabled.
     */
    private float scrollSpeed;
    private boolean customSpeedEnabled;


    public SmoothScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void smoothScrollToPositionWithOffset(RecyclerView recyclerView, RecyclerView.State state,
                                         int position, final int offset) {

        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            // Only the vertical distance gets the offset. With SNAP_TO_START the scroller moves by
            // the negated result, so with the item 500px below the top and an offset of 100 it
            // scrolls 400px and leaves the item 100px below the top.
            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                return super.calculateDyToMakeVisible(view, snapPreference) + offset;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Without a custom speed, the library default of 25 ms per inch applies.
                if (customSpeedEnabled) {
                    return scrollSpeed;
                } else {
                    return super.calculateSpeedPerPixel(displayMetrics);
                }
            }
        };

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Routes RecyclerView.smoothScrollToPosition through the same scroller with no offset, so
     * those scrolls also snap to the start.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrollToPositionWithOffset(recyclerView, state, position, 0);
    }

    public void setScrollSpeed(float speed) {
        customSpeedEnabled = true;
        scrollSpeed = speed;
    }
}

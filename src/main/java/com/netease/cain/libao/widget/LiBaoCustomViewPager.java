/*
 * A ViewPager that does not intercept touch events whose Y is above a set offset, so child views
 * in that top band keep their drags instead of the pager taking them as page swipes.
 */
package com.netease.cain.libao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LiBaoCustomViewPager extends ViewPager {

    /**
     * The Y threshold is in the view's own coordinates, as MotionEvent.getY reports them. With the
     * default 0, every event at or below the top edge goes to the normal pager logic.
     */
    private float notInterceptHeight = 0;

    public LiBaoCustomViewPager(Context context) {
        super(context);
    }

    public LiBaoCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getNotInterceptHeight() {
        return notInterceptHeight;
    }

    public void setNotInterceptHeight(float notInterceptHeight) {
        this.notInterceptHeight = notInterceptHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The test runs on every intercept call, not only on ACTION_DOWN. A gesture that starts in
        // the band can still be intercepted by the superclass once a later move event falls below
        // the threshold.
        if (ev.getY() < notInterceptHeight) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}

package com.netease.cain.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores exceptions thrown by the superclass while
 * intercepting touch events and then does not intercept.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        // A caught exception leaves result false, so the child keeps the event instead of the
        // touch crashing the app.
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // ignored
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }

        return result;
    }

}

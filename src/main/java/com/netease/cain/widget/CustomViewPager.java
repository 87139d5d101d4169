/*
 * A ViewPager whose swiping can be switched off at runtime. While the flag is false, both touch
 * hooks report the event as unhandled and never pass it to ViewPager, so the pager neither
 * intercepts nor drags. Only these two touch hooks read the flag.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * Starts true, so the pager behaves like a plain ViewPager until setScrollEnabled(false) is
     * called.
     */
    private boolean scrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled ? super.onTouchEvent(ev) : false;
    }
}

/*
 * RelativeLayout whose decision to intercept child touch events can be handed to a listener.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRelativeLayout extends RelativeLayout {
    private InterceptTouchListener interceptTouchListener;

    public void setOnInterceptTouchListener(InterceptTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When a listener is set, its result alone decides interception and the RelativeLayout
        // default is skipped; setting null restores the default.
        return interceptTouchListener != null ? interceptTouchListener.onInterceptTouch(ev) : super.onInterceptTouchEvent(ev);
    }

    public InterceptTouchRelativeLayout(Context context) {
        this(context, null);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returning true takes the gesture away from the children and routes it to this layout's own
     * onTouchEvent.
     */
    public interface InterceptTouchListener {
        boolean onInterceptTouch(MotionEvent ev);
    }
}

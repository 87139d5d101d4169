/*
 * A ScrollView that forwards each scroll position change to an optional listener and declines to
 * intercept touch gestures that have moved farther sideways than vertically, so horizontally
 * scrolling children keep them. The movement totals are reset on each ACTION_DOWN and grown on
 * each ACTION_MOVE.
 */
package com.netease.cain.leaf.lib.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BaseScrollView extends ScrollView {

    /**
     * 滚动监听
     */
    private OnScrollListener scrollListener;
    /**
     * 用于判断横向/纵向滑动
     */
    private float deltaX;
    private float deltaY;
    /**
     * Last seen touch position, so each move adds only its distance from the previous event.
     */
    private float lastX;
    private float lastY;
    
    public BaseScrollView(Context context) {
        super(context);
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置滚动监听
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 横向滑动距离大于纵向时不拦截touch事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaX = deltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float thisX = ev.getX();
                float thisY = ev.getY();
                // Totals are sums of absolute steps, so back-and-forth motion still counts: moves
                // of (10,3) then (-8,2) give deltaX 18 and deltaY 5, and the gesture is left to
                // the child.
                deltaX += Math.abs(thisX - lastX);
                deltaY += Math.abs(thisY - lastY);
                lastX = thisX;
                lastY = thisY;
                if (deltaX > deltaY) {
                    return false;
                }
                break;
        }

        // Other actions, and moves that are mostly vertical, use ScrollView's own interception.
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScrolled(int x, int y, int oldx, int oldy);
    }
}

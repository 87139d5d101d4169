/*
 * Decides, per touch event, whether the pager may page or must leave the gesture to the
 * TouchImageView held in the public field. Both onTouchEvent and onInterceptTouchEvent first feed
 * the optional GestureDetector. They then compute the drag offset since ACTION_DOWN through
 * getTouchDelta, which shares startPoint across calls. They pass the event to the superclass only
 * when the image permits paging, or when it is at an edge and the drag points away from it.
 * Interception returns false while touchImageView is null.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

    public TouchImageView touchImageView;
    PointF startPoint;

    private GestureDetector gestureDetector;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns {dx, dy} from the ACTION_DOWN position for MOVE and UP, and null for DOWN and any
     * other action; only the first pointer is used. Example: down at x=300, then move to x=250,
     * gives dx=-50.
     */
    private float[] getTouchDelta(MotionEvent motionEvent) {
        float[] outDelta = null;
        int action = motionEvent.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startPoint = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF newPoint = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                outDelta = new float[]{newPoint.x - startPoint.x, newPoint.y - startPoint.y};
                break;
        }
        return outDelta;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(ev);

        boolean intercepted = false;
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // ACTION_UP always reaches the superclass here, even when the checks below keep the
            // event from it.
            case MotionEvent.ACTION_UP:
                super.onTouchEvent(ev);
                break;
        }
        float[] delta = getTouchDelta(ev);
        if (touchImageView.canPagerScroll()) {
            intercepted = super.onTouchEvent(ev);
        } else {
            // At the right edge only a leftward drag (dx<0, e.g. -50) lets the pager handle the
            // event, and at the left edge only a rightward drag. With no delta, such as on
            // ACTION_DOWN, the superclass sees the event if either edge is reached.
            if (delta != null && touchImageView.atRightEdge && delta[0] < 0) {
                intercepted = super.onTouchEvent(ev);
            } else if (delta != null && touchImageView.atLeftEdge && delta[0] > 0) {
                intercepted = super.onTouchEvent(ev);
            } else if (delta == null && (touchImageView.atLeftEdge || touchImageView.atRightEdge)) {
                intercepted = super.onTouchEvent(ev);
            }
        }

        return intercepted;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        boolean intercepted = false;
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                super.onInterceptTouchEvent(event);
                break;
        }
        float[] delta = getTouchDelta(event);
        if (touchImageView != null) {
            if (touchImageView.canPagerScroll()) {
                intercepted = super.onInterceptTouchEvent(event);
            } else {
                if (delta != null && touchImageView.atRightEdge && delta[0] < 0) {
                    intercepted = super.onInterceptTouchEvent(event);
                } else if (delta != null && touchImageView.atLeftEdge && delta[0] > 0) {
                    intercepted = super.onInterceptTouchEvent(event);
                } else if (delta == null && (touchImageView.atLeftEdge || touchImageView.atRightEdge)) {
                    intercepted = super.onInterceptTouchEvent(event);
                }
            }
        }
        return intercepted;

    }

    public void setDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }


}

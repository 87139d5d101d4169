/*
 * Edit text whose touch input goes entirely through a GestureDetector: a single tap triggers
 * performClick and then the optional tap-up listener, while other gestures are left unhandled. The
 * detector is built in the three-argument constructor, which the other two chain into, so it
 * exists before any touch arrives.
 */
package com.netease.cain.forum.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.netease.cain.base.BaseEditText;

public class ExEditText extends BaseEditText {

    public interface TapUpListener {
        void onTapUp();
    }

    private GestureDetector gestureDetector;
    private TapUpListener onTapUpListener;

    public TapUpListener getOnTapUpListener() {
        return onTapUpListener;
    }

    public void setOnTapUpListener(TapUpListener onTapUpListener) {
        this.onTapUpListener = onTapUpListener;
    }

    public ExEditText(Context context) {
        this(context, null);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    /**
     * Only onDown and onSingleTapUp consume events; the other callbacks do nothing, so long
     * presses and drags lead to no action in this class.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes onTouchEvent report the gesture as
                // handled, so the view keeps receiving its later events and the tap can be
                // detected.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The click runs before the listener, so any OnClickListener set on the view fires
                // first.
                performClick();
                if (onTapUpListener != null) {
                    onTapUpListener.onTapUp();
                }
                // A down and a single tap up report the event as handled; scroll and fling
                // return false.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Reports true whatever super returns, so callers see every click as handled.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent is not called, so the base class's own touch handling does not run
        // here; the detector's answer is the whole result.
        return gestureDetector.onTouchEvent(event);
    }
}

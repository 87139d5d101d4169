/*
 * A ViewPager that takes a gesture only once it is clearly horizontal. While a drag is locked as
 * horizontal, it stops its parent from intercepting the gesture. dispatchTouchEvent records the
 * down point in raw screen coordinates. Move events return false until the finger has gone more
 * than 20 px sideways and less than 5 px vertically. A helper also sizes a pager to the screen
 * height.
 */
package com.netease.cain.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.netease.cain.helper.MiscUtils;

public class MyViewPager extends ViewPager {
	/**
	 * Latched true once a drag qualifies, and reset only on up or cancel.
	 */
	private boolean horizontalDrag = false;
	private float moveX;
	private float moveY;
	private float downX;
	private float downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getRawX();
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			moveX = ev.getRawX();
			moveY = ev.getRawY();
			if (horizontalDrag) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return super.dispatchTouchEvent(ev);
			}
			// From a down point at (100, 300), a move to (125, 302) gives dx 25 and dy 2, so the
			// drag locks. Earlier moves return false and do not reach the pager.
			if (Math.abs(moveY - downY) < 5
					&& Math.abs(moveX - downX) > 20) {
				horizontalDrag = true;
			} else {
				return false;
			}

		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// The horizontal flag resets on ACTION_UP or ACTION_CANCEL.
			horizontalDrag = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	 /**
	  * Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5, which truncates to
	  * 26.
	  */
	 public int dpToPx(Context context, float dp) {
		 
	        float xy = context.getResources().getDisplayMetrics().density;
	        int pixel = (int) (xy * dp + 0.5f);
	        return pixel;
	 }
	
	public void setViewPagerHeightBasedOnChildren(MyViewPager viewPager) {
		// The context is cast to Activity, and the value from MiscUtils.getScreenHeight is treated
		// as dp and converted to px. The height goes to the argument pager, which need not be this
		// one.
		int screenHeightDp = MiscUtils.getScreenHeight((Activity) getContext());
		int screenHeightPx = dpToPx(getContext(), screenHeightDp);
		
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		int totalHeight = screenHeightPx;
	
		params.height = totalHeight;
		viewPager.setLayoutParams(params);
	}

}

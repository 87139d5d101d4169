/*
 * A relative layout that takes every touch while it is visible: it intercepts events before its
 * children see them and consumes them, so views beneath get nothing. When hidden it does neither.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class AboveView extends RelativeLayout {

	public AboveView(Context context) {
		super(context);
	}

	public AboveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return getVisibility() == View.VISIBLE;
	}
}

/*
 * An image view that starts a frame animation on its own. Before each frame is drawn, a pre-draw
 * listener checks whether the background, or failing that the image drawable, is an
 * AnimationDrawable, and calls start on it. The listener is added when the view is attached or
 * becomes visible, and removed when the view is hidden or detached.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class AutoAnimImageView extends ImageView {
	public AutoAnimImageView(Context context) {
		super(context);
	}

	public AutoAnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public AutoAnimImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Every branch returns true, so drawing is never cancelled; start is called on each pre-draw
	 * pass while the listener is registered.
	 */
	private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		public boolean onPreDraw() {
			boolean result = false;
			if (AutoAnimImageView.this.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) AutoAnimImageView.this
						.getBackground();
				result = true;
				anim.start();
			}else if (AutoAnimImageView.this.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) AutoAnimImageView.this.getDrawable();
				result = true;
				anim.start();
			}else {
				result = true;
			}
			return result;
		}
	};

	/**
	 * Removing the listener first keeps it from being added twice when attachment and visibility
	 * changes both register it.
	 */
	private void registerPreDrawListener() {
		getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerPreDrawListener();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility != View.VISIBLE) {
			getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		} else {
			registerPreDrawListener();
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
	}
}

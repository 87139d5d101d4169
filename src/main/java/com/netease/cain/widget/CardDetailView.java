/*
 * A relative layout that forwards each scroll-position change to an optional callback, after the
 * base handling, passing the new offsets followed by the previous ones.
 */
package com.netease.cain.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class CardDetailView extends RelativeLayout {
	private OnScrollChangedCallback scrollChangedCallback;
	public CardDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardDetailView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Nothing is forwarded while no callback is set; passing null to the setter stops
		// forwarding.
		if (null != scrollChangedCallback) {
			scrollChangedCallback.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return scrollChangedCallback;
	}

	public void setOnScrollChangedCallback(
			OnScrollChangedCallback onScrollChangedCallback) {
		this.scrollChangedCallback = onScrollChangedCallback;
	}

	/**
	 * Receives horizontal and vertical scroll positions, new then old, for each change of this
	 * layout's scroll offset.
	 */
	public interface OnScrollChangedCallback {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}

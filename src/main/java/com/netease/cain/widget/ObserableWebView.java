/*
 * A WebView that forwards each scroll change to an optional ScrollListener after the default
 * handling has run. The height listener is only stored and returned, and onMeasure and onLayout
 * only delegate to WebView.
 */
package com.netease.cain.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObserableWebView extends WebView {
	public interface HeightChangeListener{
		
	}

	private int lastHeight = 0;
	private boolean heightChanged = false;
	private HeightChangeListener heightListener;

	public ObserableWebView(Context context) {
		super(context);
	}

	public ObserableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObserableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This four-argument WebView constructor exists only from API 21; the lint suppression does
	 * not make it available on older devices.
	 */
	@SuppressLint("NewApi")
	public ObserableWebView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public void setOnHeightChangeListener(HeightChangeListener listener){
		this.heightListener = listener;
	}
	
	public HeightChangeListener getOnHeightChangeListener(){
		return this.heightListener;
	}
	
	public interface ScrollListener {
		void onScrolled(int l, int t, int oldl, int oldt);
	}

	private ScrollListener scrollListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base handling runs first, then the listener gets the new and old left and top
		// offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	public ScrollListener getOnScrollChangedCallback() {
		return scrollListener;
	}

	public void setOnScrollChangedCallback(ScrollListener callback) {
		this.scrollListener = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}

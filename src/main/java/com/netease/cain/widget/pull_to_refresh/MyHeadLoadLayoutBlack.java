/*
 * Header for the black list variant. It inflates a black header layout and drives a looping
 * AnimationDrawable set as the ImageView's background. The animation stops on reset and
 * release-to-refresh and restarts while refreshing, and onPullToRefresh adds nothing beyond the
 * base behavior.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class MyHeadLoadLayoutBlack extends LoadingLayout {
	
	public MyHeadLoadLayoutBlack(Context cxt) {
		super(cxt);
		initViews(cxt);
	}

	public MyHeadLoadLayoutBlack(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		initViews(cxt);
	}
	
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private LinearLayout headerContent;
	
	private void initViews(Context cxt) {
		headerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
		loadingImage = (ImageView) findViewById(R.id.ivLoad);
		// The background must be set before getBackground is cast to AnimationDrawable;
		// setOneShot(false) then makes it loop until a state callback stops it.
		loadingImage.setBackgroundResource(R.drawable.refrest_anim);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.setOneShot(false);
	}

	@Override
	protected View createLoadingView(Context cxt, AttributeSet attrs) {
		return LayoutInflater.from(cxt).inflate(R.layout.pull_to_refre_header_black, null);
	}

	@Override
	public int getContentSize() {
		if (null != headerContent) {
			return headerContent.getHeight();
		}
		
		// Fallback height of 60 dp, truncated to whole pixels: density 1.5 gives 90.
		float density = getResources().getDisplayMetrics().density;
		return (int) (60 * density);
	}

	@Override
	protected void onReset() {
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}

	@Override
	protected void onReleaseToRefresh() {
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}

	@Override
	protected void onRefreshing() {
		// Stop-then-start rewinds the animation, since start on a running AnimationDrawable does
		// not restart it.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	@Override
	protected void onPullToRefresh() {
		super.onPullToRefresh();
	}
}

/*
 * Animated header that shows a looping frame animation as the ImageView's foreground drawable. The
 * animation is bound at construction, stopped on reset and release-to-refresh, and restarted from
 * its first frame while refreshing. setGrayHeader reloads the drawable and rebinds the animation
 * field, and setBackground recolors the header content from a color resource.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class MyHeadLoadLayout extends LoadingLayout {
	
	public MyHeadLoadLayout(Context cxt) {
		super(cxt);
		initViews(cxt);
	}

	public MyHeadLoadLayout(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		initViews(cxt);
	}
	
	/**
	 * Sets the image resource again and rebinds loadingAnimation to the drawable now shown, so
	 * later stop and start calls act on the visible animation.
	 */
	public void setGrayHeader() {
		loadingImage.setImageResource(R.drawable.refrest_anim_loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.setOneShot(false);
	}
	
	public void setBackground(int colorId) {
		int color = getResources().getColor(colorId);
		headerContent.setBackgroundDrawable(new ColorDrawable(color));
	}
	
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private LinearLayout headerContent;
	
	private void initViews(Context cxt) {
		headerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
		loadingImage = (ImageView) findViewById(R.id.ivLoad);
		// Uses setImageResource and getDrawable rather than the background, so the animation sits
		// in the image slot of ivLoad.
		loadingImage.setImageResource(R.drawable.refrest_anim_loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.setOneShot(false);
	}

	@Override
	protected View createLoadingView(Context cxt, AttributeSet attrs) {
		return LayoutInflater.from(cxt).inflate(R.layout.pull_to_refre_header, null);
	}

	@Override
	public int getContentSize() {
		if (null != headerContent) {
			return headerContent.getHeight();
		}
		
		// Fallback of 60 dp in whole pixels: density 2.75 gives 165.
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
		// Stopping first is needed because AnimationDrawable.start leaves a running animation
		// where it is; this way each refresh begins at frame 0.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}
}

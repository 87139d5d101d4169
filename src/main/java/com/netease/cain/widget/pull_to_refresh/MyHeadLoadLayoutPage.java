/*
 * Header that offers a jump to the previous page, built from the footer layout. It shows a
 * hard-coded status text for pull, release and refreshing, and keeps the progress bar hidden in
 * all states. A looping background animation is shown only while refreshing. The footer-named
 * fields refer to views of that footer layout, and the reported height comes from its content
 * view.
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
import com.netease.cain.base.BaseTextView;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class MyHeadLoadLayoutPage extends LoadingLayout {
	
	private LinearLayout footerContent;
	private BaseTextView stateText;
	private View progressBar;

	public MyHeadLoadLayoutPage(Context cxt) {
		super(cxt);
		initViews(cxt);
	}

	public MyHeadLoadLayoutPage(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		initViews(cxt);
	}
	
	/**
	 * These lookups come from the footer layout inflated in createLoadingView, which must also
	 * contain ivLoad for the animation setup below.
	 */
	private void initViews(Context cxt) {
		footerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_footer_content);
		stateText = (BaseTextView) findViewById(R.id.refreshState);
		progressBar = findViewById(R.id.progressBar);

		loadingImage = (ImageView) findViewById(R.id.ivLoad);
		loadingImage.setBackgroundResource(R.drawable.refrest_anim_loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.setOneShot(false);
	}

	@Override
	protected View createLoadingView(Context cxt, AttributeSet attrs) {
		// A header that inflates the footer layout, so ids such as pull_to_refresh_footer_content
		// are the ones present here.
		return LayoutInflater.from(cxt).inflate(R.layout.pull_to_refre_footer, null);
	}

	@Override
	public int getContentSize() {
		if (null != footerContent) {
			return footerContent.getHeight();
		}
		float density = getResources().getDisplayMetrics().density;
		return (int) (60 * density);
	}

	@Override
	protected void onReset() {
		stateText.setText("下拉翻去上一页");

		progressBar.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}

	@Override
	protected void onReleaseToRefresh() {
		stateText.setText("松开翻去上一页");
		progressBar.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}
	
	@Override
	protected void onRefreshing() {
		stateText.setText("正在翻去上一页");
		// The image replaces the progress bar as the refreshing indicator.
		progressBar.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		// Stopping before start makes every refresh begin the animation at its first frame.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;

	@Override
	protected void onPullToRefresh() {
		// Unlike the other callbacks here, the base handling runs first, and this class's text and
		// visibility are applied after it.
		super.onPullToRefresh();
		stateText.setText("下拉翻去上一页");
		progressBar.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}
}

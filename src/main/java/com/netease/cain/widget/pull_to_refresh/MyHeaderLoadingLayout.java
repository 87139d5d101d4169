/*
 * Arrow header whose arrow flips up when the pull reaches the release point and flips back down
 * when it returns. The hint text follows the state, and while refreshing a progress bar replaces
 * the arrow. A last-updated label is shown under the hint only when its text is non-empty.
 * onStateChanged restores the arrow and progress defaults on every transition, and setMsg puts up
 * the same refreshing visuals without a state change.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.leaf.lib.widget.pullrefresh.ILoadingLayout;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class MyHeaderLoadingLayout extends LoadingLayout {

	private LinearLayout headerContent;
	private ImageView arrowImage;
	private BaseTextView hintText;
	private ProgressBar progressBar;
	private BaseTextView timeText;
	private LinearLayout timeLayout;
	
	/**
	 * Flip animations built in initViews: up turns from 0 to -180 degrees, down turns from -180
	 * back to 0, both about the view's center.
	 */
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	public MyHeaderLoadingLayout(Context cxt) {
		super(cxt);
		initViews(cxt);
	}

	public MyHeaderLoadingLayout(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		initViews(cxt);
	}

	private void initViews(Context cxt) {
		headerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
		arrowImage = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		hintText = (BaseTextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		timeText = (BaseTextView) findViewById(R.id.pull_to_refresh_header_time);
		timeLayout = (LinearLayout) findViewById(R.id.refreshTimeLayout);

		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(150);
		// setFillAfter keeps the arrow at its end angle after the 150 ms rotation instead of
		// snapping back.
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(150);
		rotateDownAnimation.setFillAfter(true);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		if (!TextUtils.isEmpty(label)) {
			timeText.setText(label);
		}
	}

	@Override
	public int getContentSize() {
		if (null != headerContent) {
			return headerContent.getHeight();
		}

		float density = getResources().getDisplayMetrics().density;
		return (int) (60 * density);
	}

	@Override
	protected View createLoadingView(Context cxt, AttributeSet attrs) {
		return LayoutInflater.from(cxt).inflate(
				R.layout.item_pull_to_refresh_head, null);
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State oldState, ILoadingLayout.State newState) {
		// Every transition starts from arrow visible and progress hidden. These are set before the
		// call to super, so changes made during the base handling land after them.
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

		super.onStateChanged(oldState, newState);
	}

	@Override
	protected void onReset() {
		// clearAnimation drops any fill-after angle, so the arrow returns to its unrotated
		// orientation.
		arrowImage.clearAnimation();
		timeLayout.setVisibility(View.GONE);
		// The time row is shown only when a label has been set, e.g. after setLastUpdatedLabel
		// with non-empty text.
		if (TextUtils.isEmpty(timeText.getText())) {
			timeLayout.setVisibility(View.GONE);
		} else {
			timeLayout.setVisibility(View.VISIBLE);
		}

		hintText.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onPullToRefresh() {
		// The arrow rotates back only when coming from RELEASE_TO_REFRESH, the state whose
		// callback flipped it; after a reset it is already unrotated.
		if (ILoadingLayout.State.RELEASE_TO_REFRESH == getPreState()) {
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateDownAnimation);
		}

		if (TextUtils.isEmpty(timeText.getText())) {
			timeLayout.setVisibility(View.GONE);
		} else {
			timeLayout.setVisibility(View.VISIBLE);
		}
		hintText.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onReleaseToRefresh() {
		// Any rotation still on the arrow is cleared before the up flip starts from 0 degrees.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUpAnimation);
		hintText.setText(R.string.pull_to_refresh_header_hint_ready);
	}

	@Override
	protected void onRefreshing() {
		arrowImage.clearAnimation();

		timeLayout.setVisibility(View.GONE);
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);

		hintText.setText(R.string.pull_to_refresh_header_hint_loading);
	}
	
	/**
	 * Shows the refreshing visuals directly, without a state change, so a later state callback
	 * will replace them.
	 */
	public void setMsg() {
		arrowImage.clearAnimation();

		timeLayout.setVisibility(View.GONE);
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);

		hintText.setText(R.string.pull_to_refresh_header_hint_loading);
	}
}

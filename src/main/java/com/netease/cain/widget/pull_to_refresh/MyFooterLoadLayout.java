/*
 * Footer whose text depends on a caller-set last-page flag. On the last page every state shows the
 * same load-more string. Otherwise the text steps through pull, release and forwarding messages
 * for the next page. The progress bar is hidden in every state except refreshing off the last
 * page, and setIsLastPage only records the flag, so the text changes at the next state callback.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class MyFooterLoadLayout extends LoadingLayout {
	
	private LinearLayout footerContent;
	private BaseTextView stateText;
	private View progressBar;
	
	/**
	 * Selects which string set the state callbacks use; false until setIsLastPage is called.
	 */
	private boolean isLastPage;

	public void setIsLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public MyFooterLoadLayout(Context cxt) {
		super(cxt);
		initViews(cxt);
	}

	public MyFooterLoadLayout(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		initViews(cxt);
	}
	
	private void initViews(Context cxt) {
		footerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_footer_content);
		stateText = (BaseTextView) findViewById(R.id.refreshState);
		progressBar = findViewById(R.id.progressBar);
	}

	@Override
	protected View createLoadingView(Context cxt, AttributeSet attrs) {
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
		if (isLastPage) {
			stateText.setText(R.string.pullUpToLoadMore);
		} else {
			stateText.setText(R.string.pullUpToNextPage);
		}
		
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onReleaseToRefresh() {
		if (isLastPage) {
			stateText.setText(R.string.pullUpToLoadMore);
		} else {
			stateText.setText(R.string.releaseToNextPage);
		}
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPullToRefresh() {
		progressBar.setVisibility(View.GONE);
		if (isLastPage) {
			stateText.setText(R.string.pullUpToLoadMore);
		} else {
			stateText.setText(R.string.pullUpToNextPage);
		}
		// Text and progress bar are updated before the base handling runs.
		super.onPullToRefresh();
	}

	@Override
	protected void onRefreshing() {
		// On the last page the progress bar is not touched here, so it keeps the visibility the
		// previous callback gave it, which is GONE after any of the other three.
		if (isLastPage) {
			stateText.setText(R.string.pullUpToLoadMore);
		} else {
			stateText.setText(R.string.forwardingNextPage);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Black-themed pull-to-refresh ListView. The factory methods supply the black animated header and
 * the Main2 footer, and each constructor sets a ColorDrawable background on the list.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshListView;

public class MyPullToRefreshListViewBlack extends PullToRefreshListView {

	/**
	 * The chained two-argument constructor has already set this background, so the call here sets
	 * it a second time.
	 */
	public MyPullToRefreshListViewBlack(Context context) {
		this(context, null);
		setBackgroundDrawable(new ColorDrawable(0x222222));
	}

	public MyPullToRefreshListViewBlack(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(new ColorDrawable(0x222222));
	}

	public MyPullToRefreshListViewBlack(Context context, AttributeSet attrs,
			int defStyle) {
		// As in the other list variants, pull-load is disabled only on this three-argument path.
		super(context, attrs, defStyle);
		setPullLoadEnabled(false);
		setBackgroundDrawable(new ColorDrawable(0x222222));
	}

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context ctx, AttributeSet attrs) {
		return new MyHeadLoadLayoutBlack(ctx);
	}

	@Override
	protected LoadingLayout createFooterLoadingLayout(Context ctx, AttributeSet attrs) {
		return new Main2FooterLoadLayout(ctx);
	}
}

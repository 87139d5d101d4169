/*
 * Pull-to-refresh WebView for paging: the header offers the previous page and the footer the next
 * page, with pull-load turned on.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshWebView;

public class MyPullToRefreshWebViewThreadDetail extends PullToRefreshWebView {

    /**
     * The constructors chain from one to two to three arguments, so setPullLoadEnabled(true) runs
     * whichever one is used, with defStyle 0 by default.
     */
    public MyPullToRefreshWebViewThreadDetail(Context context) {
        this(context, null);
    }

    public MyPullToRefreshWebViewThreadDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPullToRefreshWebViewThreadDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullLoadEnabled(true);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context ctx, AttributeSet attrs) {
        return new MyHeadLoadLayoutPage(ctx);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context ctx, AttributeSet attrs) {
        // This footer's texts switch to the last-page set only once setIsLastPage(true) is called
        // on it.
        return new MyFooterLoadLayout(ctx);
    }
}

/*
 * Hosts an ObserableWebView in the pull-to-refresh base. It is ready to pull down only when
 * scrolled exactly to the top, and ready to pull up once the scroll reaches the bottom of the
 * zoomed page content.
 */
package com.netease.cain.leaf.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cain.widget.ObserableWebView;

/**
 * 可下拉刷新、上拉加载的WebView: 网页滚到顶部时可以下拉, 滚到底部时可以上拉。
 */
public class PullToRefreshWebView extends PullToRefreshBase<ObserableWebView> {

    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ObserableWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new ObserableWebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ObserableWebView webView = getRefreshableView();
        // The content height is scaled by the current zoom and floored to get view pixels. For
        // example, 1000 × 1.5 gives 1500; with a view height of 800, pull up becomes possible once
        // scrollY is at least 700.
        float contentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
        return webView.getScrollY() >= contentHeight - webView.getHeight();
    }
}

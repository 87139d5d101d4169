/*
 * Pull-to-refresh ListView that plugs the card-style animated header and the Main2 footer into the
 * base list through its factory methods.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshListView;

public class CardPullToRefreshListView extends PullToRefreshListView {

    public CardPullToRefreshListView(Context context) {
        this(context, null);
    }

    public CardPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor turns pull-load off. The one- and two-argument constructors reach the
     * base through super(context, attrs) and leave its setting as it is.
     */
    public CardPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullLoadEnabled(false);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context ctx, AttributeSet attrs) {
        return new CardHeadLoadLayout(ctx);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context ctx, AttributeSet attrs) {
        return new Main2FooterLoadLayout(ctx);
    }
}

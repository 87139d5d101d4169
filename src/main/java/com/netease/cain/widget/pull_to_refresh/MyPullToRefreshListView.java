/*
 * Pull-to-refresh ListView that supplies the animated MyHeadLoadLayout header and the Main2 footer
 * through the base list's factory methods.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshListView;

public class MyPullToRefreshListView extends PullToRefreshListView {

    public MyPullToRefreshListView(Context context) {
        this(context, null);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor disables pull-load. The one- and two-argument constructors go to
     * super(context, attrs) and skip that call.
     */
    public MyPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullLoadEnabled(false);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context ctx, AttributeSet attrs) {
        return new MyHeadLoadLayout(ctx);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context ctx, AttributeSet attrs) {
        return new Main2FooterLoadLayout(ctx);
    }
}

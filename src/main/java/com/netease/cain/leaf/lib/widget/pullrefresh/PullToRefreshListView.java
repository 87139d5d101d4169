/*
 * Wraps a ListView in the pull-to-refresh base so the list can be pulled down once its first item
 * sits fully at the top, while loading more is driven by scrolling rather than by pulling up. When
 * scroll loading is turned on, a footer LoadingLayout is added to the list once and after that
 * only shown or hidden. The footer's state is the shared flag: REFRESHING while loading, RESET
 * afterwards, and NO_MORE_DATA to stop further loads. The list reports scroll-state changes to
 * this class, which starts a load when scrolling stops or flings while the last item is in view.
 */
package com.netease.cain.leaf.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

import com.netease.cain.leaf.lib.widget.pullrefresh.ILoadingLayout.State;

/**
 * 可下拉刷新的ListView。打开滚动加载后, 列表末尾加一个尾部布局, 滚动到底部停下时开始加载。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

    /** 在构造父类时赋值, 所以不能有初始值 */
    private ListView listView;
    /** 列表末尾的加载布局, 打开滚动加载时创建 */
    private LoadingLayout loadMoreFooterLayout;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 列表靠滚动加载, 默认不用上拉
        setPullLoadEnabled(false);
    }

    /**
     * Registers this object as the scroll listener so that onScrollStateChanged can start scroll
     * loading, and keeps the list in listView because the footer and both visibility checks use it
     * directly.
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        this.listView = listView;
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * 没有更多数据时, 尾部显示没有更多, 不再滚动加载; 有更多数据时尾部复位
     */
    public void setHasMoreData(boolean hasMoreData) {
        // Until scroll loading has been enabled there is no footer, so the call does nothing, and
        // hasMoreData goes on treating the list as having more data.
        if (loadMoreFooterLayout != null) {
            loadMoreFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // Returns early when the flag is unchanged, so enabling twice does not show the footer or
        // add it again.
        if (isScrollLoadEnabled() == scrollLoadEnabled) {
            return;
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);

        if (scrollLoadEnabled) {
            // The footer is created and added only on the first enable, with isSelectable false so
            // it cannot be clicked as an item. Later toggles only show or hide it and never remove
            // it, so getFooterViewsCount stays at 1 after that.
            if (loadMoreFooterLayout == null) {
                loadMoreFooterLayout = createFooterLoadingLayout(getContext(), null);
                listView.addFooterView(loadMoreFooterLayout, null, false);
            }
            loadMoreFooterLayout.show(true);
        } else if (loadMoreFooterLayout != null) {
            loadMoreFooterLayout.show(false);
        }
    }

    /**
     * 打开滚动加载时返回列表末尾的加载布局
     */
    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // With scroll loading on, callers get the footer inside the list instead of the base
        // class's footer.
        if (isScrollLoadEnabled()) {
            return loadMoreFooterLayout;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (loadMoreFooterLayout != null) {
            loadMoreFooterLayout.setState(State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        // This sets the footer back to RESET even if it was NO_MORE_DATA. Call
        // setHasMoreData(false) after this method, or further scroll loads will start again.
        super.onPullUpRefreshComplete();
        if (loadMoreFooterLayout != null) {
            loadMoreFooterLayout.setState(State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only IDLE and FLING count, so dragging with a finger (TOUCH_SCROLL) never starts a load.
        // The load also needs scroll loading on, a footer not set to NO_MORE_DATA, and the last
        // item in view.
        if (isScrollLoadEnabled() && hasMoreData()
                && (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
            if (isReadyForPullUp()) {
                startLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private boolean hasMoreData() {
        // With no footer there is no NO_MORE_DATA state to read, so the list is treated as having
        // more data.
        return loadMoreFooterLayout == null || loadMoreFooterLayout.getState() != State.NO_MORE_DATA;
    }

    /**
     * 第一项完整露出
     */
    private boolean isFirstItemVisible() {
        Adapter adapter = listView.getAdapter();
        // A list with no adapter or an empty adapter counts as being at the top, so it can always
        // be pulled down.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (listView.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = listView.getChildAt(0);
        // With paddingTop 8, a first child whose top is 8 passes. A child whose top is -3 is
        // partly scrolled off and fails. A missing child passes.
        return first == null || first.getTop() >= listView.getPaddingTop();
    }

    /**
     * 最后一项完整露出, 或者已经露出了它后面的尾部
     */
    private boolean isLastItemVisible() {
        Adapter adapter = listView.getAdapter();
        // With no adapter or an empty adapter, the list counts as being at the bottom.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = listView.getLastVisiblePosition();
        // Once footers are added, the ListView's adapter counts them too. With 20 rows and 1
        // footer the count is 21, so lastItem is 19, and a lastVisible of 20 means the footer
        // itself is showing.
        int lastItem = adapter.getCount() - 1 - listView.getFooterViewsCount();
        if (lastVisible > lastItem) {
            return true;
        }
        if (lastVisible == lastItem) {
            // getChildAt indexes only the visible children, so the position is offset by the first
            // visible one. For example, with first 12 and last 19 the child index is 7. Its bottom
            // must lie within the height minus paddingBottom.
            View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
            return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
        }
        return false;
    }
}

/*
 * Wraps a DragSortRecyclerView in PullToRefreshBase, supplies custom header and footer loading
 * layouts, and answers the base's readiness checks from whether the list is at its top or bottom.
 * Besides pull gestures it can load on scroll: a scroll listener calls startLoading when the list
 * goes idle or settles at the bottom. A footer view added to the list shows the loading, reset or
 * no-more-data state. That footer state is also the flag that stops further scroll loads, so
 * setHasMoreData and onPullUpRefreshComplete both drive it.
 */
package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.leaf.lib.widget.pullrefresh.ILoadingLayout;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.widget.pull_to_refresh.Main2FooterLoadLayout;
import com.netease.cain.widget.pull_to_refresh.MyHeadLoadLayout;

public class PullToRefreshRecyclerView extends PullToRefreshBase<DragSortRecyclerView> {

    /**
     * Set from createListView. The field has no initializer, so a value assigned while the
     * superclass constructor runs is not cleared afterwards.
     */
    private DragSortRecyclerView recyclerView;
    /**
     * Created by the first setScrollLoadEnabled(true) and never replaced. While it is null,
     * setHasMoreData, startLoading and onPullUpRefreshComplete make no footer change.
     */
    private LoadingLayout footerLayout;
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    protected DragSortRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);

        // recyclerView is assigned only in createListView, which is reached through
        // createRefreshableView. initLoadMore must run after that, or addOnScrollListener is
        // called on null.
        initLoadMore();
        setBackgroundColor(getResources().getColor(R.color.C_CBBEA1));
    }


    private void initLoadMore() {
        this.scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads only when scroll loading is on, the footer is not in NO_MORE_DATA, the
                // scroll has become idle or is settling, and the list is at its bottom.
                if (isScrollLoadEnabled() && canLoadMore()
                        && (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING)) {
                    if (isReadyForPullUp()) {
                        startLoading();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
        };
        recyclerView.addOnScrollListener(this.scrollListener);

        setPullLoadEnabled(true);
        // While no footer exists yet, this call changes nothing.
        setHasMoreData(true);
    }

    public void setHeaderLoadingLayout(View loadingView){

    }

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new MyHeadLoadLayout(context);
	}

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new Main2FooterLoadLayout(context);
    }

	public void setHeaderBackground(int color) {
		LoadingLayout header = getHeaderLoadingLayout();
		if (header != null && header instanceof MyHeadLoadLayout) {
			MyHeadLoadLayout myHeader = (MyHeadLoadLayout) header;
			myHeader.setBackground(color);
		}
	}

	public void setGrayHeader() {
		LoadingLayout header = getHeaderLoadingLayout();
		if (header != null && header instanceof MyHeadLoadLayout) {
			MyHeadLoadLayout myHeader = (MyHeadLoadLayout) header;
			myHeader.setGrayHeader();
		}
	}

    protected DragSortRecyclerView createListView(Context context, AttributeSet attrs) {
        DragSortRecyclerView recyclerView = DragSortRecyclerView.create(context);
        this.recyclerView = recyclerView;
        return recyclerView;
    }



    public void setHasMoreData(boolean hasMoreData) {
        if (!hasMoreData) {
            if (footerLayout != null) {
                footerLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        } else {
            if (footerLayout != null) {
                footerLayout.setState(ILoadingLayout.State.RESET);
            }
        }
    }

    @Override
    protected void startLoading() {
        super.startLoading();

        if (footerLayout != null) {
            footerLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        // This resets the footer and clears NO_MORE_DATA as well, so call setHasMoreData(false)
        // after completing a load, not before.
        super.onPullUpRefreshComplete();

        if (footerLayout != null) {
            footerLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // Throws IllegalStateException before changing anything when the list is not a
        // HeaderFooterRecyclerView.
        if (!(recyclerView instanceof HeaderFooterRecyclerView)) {
            throw new IllegalStateException("Only HeaderFooterRecyclerView support scrollLoad");
        }
        if (isScrollLoadEnabled() == scrollLoadEnabled) {
            return;
        }

        super.setScrollLoadEnabled(scrollLoadEnabled);

        if (scrollLoadEnabled) {
            // The footer is created and added only once; later toggles just show or hide it, so it
            // keeps its state while disabled.
            if (footerLayout == null) {
                footerLayout = createFooterLoadingLayout(getContext(), null);
                recyclerView.addFooterView(footerLayout);
            }
            footerLayout.show(true);
        } else {
            if (footerLayout != null) {
                footerLayout.show(false);
            }
        }
    }

    /**
     * Returns true while there is no footer, so loading stops only when a footer is in
     * NO_MORE_DATA.
     */
    private boolean canLoadMore() {
        return footerLayout == null || footerLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        return isScrollLoadEnabled() ? footerLayout : super.getFooterLoadingLayout();
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (recyclerView != null) {
            return recyclerView.isAtTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        if (recyclerView != null) {
            return recyclerView.isAtBottom();
        }
        return false;
    }
}

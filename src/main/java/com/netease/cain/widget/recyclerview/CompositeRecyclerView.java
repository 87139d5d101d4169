/*
 * Wraps a pull-to-refresh RecyclerView and a LoadingView, inflated together into this FrameLayout,
 * into a paged list that loads through a LoadListener on an AsyncTask and fills a
 * HeaderFooterAdapter. refresh and startLoadTask launch LoadDataTask: loadPage asks the listener
 * for page pageIndex, handleResult clears or appends rows and advances pageIndex, and
 * handleEmptyResult shows the error state and restores the page saved by refresh. setLoadListener
 * must be called before any load, and setAdapter before the first non-null result, since both are
 * checked and throw. A scroll listener drives a header callback, a parallax offset for a non-fixed
 * header, and a floating layout that hides while scrolling toward later items and returns when
 * scrolling back.
 */
package com.netease.cain.widget.recyclerview;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.exception.IplayException;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.Main2FooterLoadLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeRecyclerView extends FrameLayout {

    /**
     * Callbacks for paging. loadData gets a pageIndex of 0 for a refresh; loadedCount is the
     * adapter's data count for later pages and 0 for page 0. fromCache is true only on the first
     * load when caching is enabled. hasMoreData may return null to fall back on the page-size rule
     * in handleResult.
     */
    public interface LoadListener<T> {
        List<T> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException;

        Boolean hasMoreData(int pageSize, List<T> newlyLoadedData);

        void onBeforeUpdate();

        void onLoadFinished(boolean success);
    }

    /**
     * No-op listener to subclass. Left as is, loadData returns null, which handleResult treats as
     * a failed load, and hasMoreData returns null, which falls back to comparing the result size
     * with pageSize.
     */
    public static class SimpleLoadListener<T> implements LoadListener<T> {
        @Override
        public List<T> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
            return null;
        }

        @Override
        public Boolean hasMoreData(int pageSize, List<T> newlyLoadedData) {
            return null;
        }

        @Override
        public void onBeforeUpdate() {

        }

        @Override
        public void onLoadFinished(boolean success) {

        }
    }

    /**
     * Read from styleable index 0. The values 1, 2 and 3 are handled in setAdapter and onScrolled;
     * any other value makes setAdapter create no layout manager.
     */
    private int layoutType = 1;// 1 LinearLayout VERTICAL  2 LinearLayout HORIZONTAL   3 GridLayout
    /**
     * Grid column count from styleable index 1, default 1; it is used only when layoutType is 3.
     */
    private int spanCount;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private HeaderFooterAdapter adapter;
    private DragSortRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private LoadListener loadListener;
    private HeaderListener headerListener;
    private View headerView;
    /**
     * Original topMargin of each header child, recorded on the first pull offset, so each offset
     * is added to the base margin rather than accumulating across calls.
     */
    private Map<View, Integer> childTopMargins = new HashMap<>();
    /**
     * Header height captured lazily on the first pull offset; it stays at 0 while the header has
     * not been laid out.
     */
    private int headerHeight;
    /**
     * pageIndex is the next page to request, and 0 means refresh: loadedCount is sent as 0 and the
     * adapter is cleared before new rows are added.
     */
    private int pageIndex = 0, pageSize = 20;
    private LoadDataTask loadTask;
    private View floatLayout;
    /**
     * Cached on the first scroll while a float layout exists; -floatLayoutHeight is the off-screen
     * y the slide animations use.
     */
    private int floatLayoutHeight;
    /**
     * True while a float slide animation owns the view, so repeated scroll events in the same
     * direction do not restart it.
     */
    private boolean floatAnimating = false;
    private boolean headerFixed = false;
    /**
     * Cleared at the end of loadPage only when it returns; a thrown load keeps it set, so the next
     * attempt tries the cache again.
     */
    private boolean firstLoad = true;
    private boolean needCache;
    /**
     * Set once a non-cache load has been attempted. If the first result came from the cache, it is
     * still false in handleResult, which then schedules a real refresh.
     */
    private boolean initialLoadDone = false;
    /**
     * Long.MIN_VALUE means no load was ever started, and isCacheExpired reports false in that
     * case.
     */
    private long lastLoadTime = Long.MIN_VALUE;
    private boolean showNoContentInRefresh = true;
    /**
     * Parallax factor for a non-fixed header. At the default 0 the header is never shifted.
     */
    private float scrollRatio;

    public interface HeaderListener {
        void onHeaderVisibilityChanged(boolean headerScrolledAway);
    }

    public CompositeRecyclerView(Context context) {
        this(context, null);
    }

    public CompositeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by index (0 for layout type, 1 for span count), so their order in the
     * styleable matters. initViews runs here, so the inner views exist before any setter is
     * called.
     */
    public CompositeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CompositeRecyclerView);
        layoutType = ta.getInteger(0, 1);
        spanCount = ta.getInteger(1, 1);
        ta.recycle();
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    /**
     * 1800000 ms is 30 minutes, counted from when the last task was started, not when it finished.
     * For example, a load started at t and checked at t + 29 min reports false; checked at t + 30
     * min it reports true.
     */
    public boolean isCacheExpired() {
        long now = System.currentTimeMillis();
        return lastLoadTime != Long.MIN_VALUE && (now - lastLoadTime) >= 1800000L;
    }

    /**
     * isLoading and startLoadTask keep treating the cancelled task as running until its status
     * reaches FINISHED.
     */
    public void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public void setShowNoContentInRefresh(boolean showNoContentInRefresh) {
        this.showNoContentInRefresh = showNoContentInRefresh;
    }

    public void setGrayHeader() {
        if (refreshView != null) {
            refreshView.setGrayHeader();
        }
    }

    public void setCommonBackGroundColor(int color) {
        if (refreshView != null) {
            recyclerView.setBackgroundColor(color);
        }
    }

    public void setCommonBackGroundPic(int color) {
        if (refreshView != null) {
            recyclerView.setBackgroundDrawable(getResources().getDrawable(color));
        }
    }

    public void setFootFinishedText(int color) {
        if (refreshView.getFooterLoadingLayout() instanceof Main2FooterLoadLayout) {
            ((Main2FooterLoadLayout) refreshView.getFooterLoadingLayout()).setFooterText(color);
        }
    }


    public void setFootNoMoreDataBackGround(int color) {
        if (refreshView.getFooterLoadingLayout() instanceof Main2FooterLoadLayout) {
            ((Main2FooterLoadLayout) refreshView.getFooterLoadingLayout())
                    .setFooterFinishedBackground(color);
        }
    }

    public void setHeadBackground(int color) {
        if (refreshView != null) {
            refreshView.setHeaderBackground(color);
        }
    }

    /**
     * Multiplier applied in onScrolled. With 0.5, a spacer whose top is at -200 gives the header a
     * scrollY of 100.
     */
    public void setMultiple(float scrollRatio) {
        this.scrollRatio = scrollRatio;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setHeaderListener(HeaderListener listener){
        this.headerListener = listener;
    }

    public HeaderFooterAdapter getAdapter() {
        return adapter;
    }

    /**
     * A layout manager is created only the first time a non-null adapter arrives; later calls keep
     * it and only rebind the grid manager. The adapter is not attached to the RecyclerView here:
     * handleResult attaches it when the first data arrives.
     */
    public void setAdapter(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null) {
            if (this.adapter instanceof BaseDragSortAdapter) {
                ((BaseDragSortAdapter) this.adapter).setRecyclerView(recyclerView);
            }
            if (layoutManager == null) {
                if (layoutType == 1) {
                    layoutManager = new SmoothScrollLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                } else if (layoutType == 2) {
                    layoutManager = new SmoothScrollLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                } else if (layoutType == 3) {
                    // The span lookup reads this.adapter at call time, so a later setAdapter
                    // changes span sizes without a new lookup.
                    layoutManager = new HeaderFooterGridLayoutManager(getContext(), spanCount, this.adapter);
                    ((HeaderFooterGridLayoutManager) layoutManager)
                            .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int i) {
                                    return CompositeRecyclerView.this.adapter.getItemSpan(i);
                                }
                            });
                }
                recyclerView.setLayoutManager(layoutManager);
            } else {
                if (layoutType == 3) {
                    ((HeaderFooterGridLayoutManager) layoutManager).setHeaderFooterAdapter(this.adapter);
                }
            }
        }
    }


    public View getHeaderView() {
        return headerView;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(decor);
        }
    }


    /**
     * A null header is ignored. When fixed, the header is added as a list header, scrolls with the
     * list, and gets no pull stretching. Otherwise, a transparent spacer as tall as the header's
     * layout height goes into the list, and the header itself is not added to any parent here. It
     * receives parallax scrolling and pull stretching instead. Its layout params must already be
     * set, because createSpacerView reads them.
     */
    public void setHeaderView(View headerView,boolean fixed) {
        if (headerView != null) {
            this.headerView = headerView;
            headerFixed = fixed;
            if (refreshView != null) {
                if (!fixed) {
                    refreshView.setOnPullOffset(pullOffsetListener);
                    recyclerView.addHeaderView(createSpacerView());
                } else {
                    refreshView.setOnPullOffset(null);
                    recyclerView.addHeaderView(headerView);
                }
            }
        }
    }

    /**
     * Smooth-scrolls with an offset. Positions outside 0 to getItemCount()-1 are ignored, as is
     * any call before both the adapter and the layout manager exist.
     */
    public void scrollToPosition(int position, int yOffset) {
        if (adapter != null && layoutManager != null) {
            if (position >= 0 && position < adapter.getItemCount()) {
                recyclerView.smoothScrollToPositionWithOffset(position, yOffset);
            }
        }
    }

    /**
     * Jumps without animation. Grid managers pass the instanceof check as well, because
     * GridLayoutManager extends LinearLayoutManager.
     */
    public void setSelection(int position, int yOffset) {
        if (adapter != null && layoutManager != null) {
            if (position >= 0 && position < adapter.getItemCount()
                    && layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, yOffset);
            }
        }
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public void showContent(){
        loadingView.showContent();
    }

    /**
     * -1 for either argument keeps the LoadingView's current icon or text.
     */
    public void setEmptyContent(int noContentIco,int NoContentTxt){
        if(noContentIco!=-1) {
            loadingView.setNoContentIco(noContentIco);
        }
        if(NoContentTxt!=-1) {
            loadingView.setNoContentTxt(NoContentTxt);
        }
    }

    public View getFloatLayout() {
        return floatLayout;
    }

    /**
     * Added as the last child of this FrameLayout, so it draws above the list. It starts GONE, and
     * updateFloatLayout reveals it. Each call adds the given view again.
     */
    public void setFloatLayout(View floatLayout) {
        this.floatLayout = floatLayout;
        if (this.floatLayout != null) {
            addView(floatLayout);
            floatLayout.setVisibility(View.GONE);
        }
    }

    public View getFooterLoadingLayout() {
        return refreshView.getFooterLoadingLayout();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this FrameLayout. Retry and pull-up
     * call startLoadTask to load the next page, while pull-down calls refresh to reload from page
     * 0. Pull-up loading is disabled and scroll loading enabled.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.composite_recyclerview, this, true);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                startLoadTask();
            }
        });
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.refreshView);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DragSortRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {
                startLoadTask();
            }
        });
        recyclerView = refreshView.getRefreshableView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // lastDirection -1 means no scroll direction has been seen yet, and direction is 0 for
            // up and 1 for down.
            private int lastFirstPosition = 0,lastDirection = -1,direction;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Remains 0 when layoutType is not 1, 2 or 3.
                int firstPosition = 0;
                if (layoutType == 1 || layoutType == 2) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    firstPosition = manager.findFirstVisibleItemPosition();
                } else if (layoutType == 3) {
                    GridLayoutManager manager = (GridLayoutManager) layoutManager;
                    firstPosition = manager.findFirstVisibleItemPosition();
                }
                // The header callback fires only on transitions to or from position 0. For
                // example, 0→3 reports true, 3→5 reports nothing, and 5→0 reports false.
                if (firstPosition != lastFirstPosition) {
                    if (headerView != null && headerListener != null) {
                        if (firstPosition == 0) {
                            headerListener.onHeaderVisibilityChanged(false);
                        } else if (lastFirstPosition == 0) {
                            headerListener.onHeaderVisibilityChanged(true);
                        }
                    }
                    lastFirstPosition = firstPosition;
                }
                if (headerView != null) {
                    // Position 0 is the spacer here. Its top becomes negative as it scrolls off,
                    // and the header is shifted by that distance times scrollRatio. For example, a
                    // top of -120 at ratio 0.5 gives a scrollY of 60.
                    if (!headerFixed && firstPosition == 0) {
                        View view0 = layoutManager.findViewByPosition(0);
                        int top = view0.getBottom()-view0.getHeight();
                        headerView.setScrollY((int) (-top * scrollRatio));
                    }
                }
                updateFloatLayout(firstPosition, dx, dy);

            }

            // Vertical moves within ±3 px are ignored. dy > 3 (moving toward later items) slides
            // the layout up to -floatLayoutHeight and then hides it, and dy < -3 slides it back to
            // y 0. At position 0 it is simply hidden.
            private void updateFloatLayout(int firstPosition, int dx, int dy) {
                if (floatLayout != null) {
                    if (floatLayoutHeight == 0) {
                        floatLayoutHeight = floatLayout.getHeight();
                    }
                    if (firstPosition == 0) {
                        floatLayout.setVisibility(View.GONE);
                    } else {
                        if (dy < -3) {
                            direction = 0;
                        } else if (dy > 3) {
                            direction = 1;
                        } else {
                            return;
                        }
                        if (lastDirection == -1) {
                            lastDirection = direction;
                        }
                        // On a direction reversal, the flag is reset so the opposite slide can
                        // start on this same event.
                        if (lastDirection != direction) {
                            floatLayout.clearAnimation();
                            floatAnimating = false;
                        }
                        if (!floatAnimating) {
                            floatAnimating = true;
                            if (direction == 1) {
                                if (floatLayout.getVisibility() == View.VISIBLE) {
                                    // Pins the current position as the start of the hide
                                    // animation.
                                    int y = (int) floatLayout.getY();
                                    floatLayout.setY(y);
                                    ViewPropertyAnimator animator = floatLayout.animate().y(-floatLayoutHeight);
                                    animator.setListener(new Animator.AnimatorListener() {
                                        // A new animate() call on the same view cancels the
                                        // running ViewPropertyAnimator. The flag keeps a
                                        // superseded hide from hiding the view or clearing
                                        // floatAnimating when it ends.
                                        private boolean cancelled = false;
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            cancelled = false;
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (!cancelled) {
                                                floatAnimating = false;
                                                floatLayout.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            cancelled = true;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    animator.start();
                                }
                            } else if (direction == 0) {
                                // Already fully shown, so there is nothing to animate and the flag
                                // is released at once.
                                if (floatLayout.getVisibility() == View.VISIBLE
                                        && floatLayout.getY() == 0) {
                                    floatAnimating = false;
                                    return;
                                } else {
                                    int beforeY;
                                    // A hidden layout starts just above the top edge so it slides
                                    // in, while a partly hidden one continues from its current y.
                                    if (floatLayout.getVisibility() == View.GONE) {
                                        floatLayout.setVisibility(View.VISIBLE);
                                        beforeY = -floatLayoutHeight;
                                    } else {
                                        beforeY = (int) floatLayout.getY();
                                    }
                                    floatLayout.setY(beforeY);
                                    ViewPropertyAnimator animator = floatLayout.animate().y(0);
                                    animator.setListener(new Animator.AnimatorListener() {
                                        private boolean cancelled = false;
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            cancelled = false;
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (!cancelled) {
                                                floatAnimating = false;
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            cancelled = true;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    animator.start();
                                }
                            }
                        }
                        // Stored so the next event can detect a reversal.
                        lastDirection = direction;
                    }
                }
            }
        });
    }

    public RecyclerView.LayoutManager getmLayoutManager() {
        return layoutManager;
    }

    /**
     * Ignored while a task is running. The current page is saved, so a failed refresh can restore
     * it in handleEmptyResult.
     */
    public void refresh() {
        if (isLoading()) {
            return;
        }
        savedPageIndex = pageIndex;
        pageIndex = 0;
        startLoadTask();
    }

    /**
     * Jumps to the top first. When pull refresh is enabled, the refresh view runs its own refresh
     * with a 100 ms delay; otherwise refresh is called directly.
     */
    public void scrollToTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        if (refreshView.isPullRefreshEnabled()) {
            refreshView.doPullRefreshing(true, 100L);
        } else {
            refresh();
        }
    }


    public boolean isLoading() {
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private int savedPageIndex;

    /**
     * Throws IllegalArgumentException without a listener. A call while a task is running is
     * dropped, so only one load is in flight at a time. lastLoadTime is stamped at start, which is
     * what isCacheExpired measures from.
     */
    private void startLoadTask() {
        if (loadListener == null) {
            throw new IllegalArgumentException("LoadListener should not be null");
        }
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadDataTask(getContext());
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public void setPullToRefreshEnable(boolean enable) {
        refreshView.setPullRefreshEnabled(enable);
    }

    public void setScrollLoadEnable(boolean enable) {
        refreshView.setScrollLoadEnabled(enable);
    }

    public void setNoMoreData() {
        if (refreshView != null) {
            refreshView.setHasMoreData(false);
        }
    }

    public void setHeaderLoadingVIew(View headerView) {
    }

    public void addFooterView(View view){
        recyclerView.addFooterView(view);
    }

    /**
     * Reads and updates the outer pageIndex, firstLoad and initialLoadDone, so the paging state
     * lives in CompositeRecyclerView rather than in the task.
     */
    private class LoadDataTask<T> extends BaseAsyncTask {

        public LoadDataTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object runTask(Object... params) throws IplayException {
            // The task's work is loadPage, and an IplayException it throws propagates to
            // BaseAsyncTask.
            return loadPage(params);
        }

        @Override
        protected void onTaskResult(Object result) {
            // Unchecked cast; null is allowed and leads to handleEmptyResult.
            List<T> datas = (List<T>) result;
            handleResult(datas);
        }

        /**
         * Both pull states are completed so neither spinner stays visible. If the first load
         * failed before any live attempt succeeded, a single retry through scrollToTopAndRefresh
         * is scheduled 100 ms later; setting the flag first stops repeat retries.
         */
        @Override
        protected void onTaskError(Throwable throwable) {
            refreshView.onPullUpRefreshComplete();
            refreshView.onPullDownRefreshComplete();
            handleEmptyResult();
            if (!initialLoadDone) {
                initialLoadDone = true;
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToTopAndRefresh();
                    }
                }, 100);
            }
        }

        /**
         * For later pages, loadedCount is the adapter's data count; for example, page 2 with 40
         * rows shown sends 40. On the first load with needCache, the cache is tried first, and a
         * null or failed cache read falls through to a live load. A cache hit leaves
         * initialLoadDone false, so handleResult follows it with a live refresh.
         */
        protected List<T> loadPage(Object... params) throws IplayException {
            List<T> datas = null;
            int loadedCount = 0;
            if (pageIndex != 0) {
                if (adapter != null) {
                    loadedCount = adapter.getDataCount();
                }
            }
            boolean cacheLoaded = false;
            if (firstLoad && needCache) {
                try {
                    datas = loadListener.loadData(pageIndex, pageSize, loadedCount, true);
                    if (datas != null) {
                        cacheLoaded = true;
                    }
                } catch (Exception ex) {
                    // A cache failure is not fatal; cacheLoaded stays false and the live load runs
                    // next.
                    ex.printStackTrace();
                }
                if (!cacheLoaded) {
                    try {
                        datas = loadListener.loadData(pageIndex, pageSize, loadedCount, false);
                        initialLoadDone = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Live-load failures are wrapped so the task's error path handles them
                        // like other load errors.
                        throw new IplayException(e);
                    }
                }
            } else {
                datas = loadListener.loadData(pageIndex, pageSize, loadedCount, false);
                initialLoadDone = true;
            }
            if (firstLoad) {
                firstLoad = false;
            }
            return datas;
        }

        /**
         * Runs after a load. It completes both pull states, then applies non-null data: it
         * attaches the adapter if needed, replaces rows on page 0 or appends otherwise, decides
         * whether more data exists, updates the loading view and advances the page.
         */
        protected void handleResult(List<T> datas) {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            if (datas != null) {
                if (loadListener != null) {
                    loadListener.onBeforeUpdate();
                }
                if (adapter == null) {
                    throw new IllegalArgumentException("should set adapter for RecyclerView");
                }
                // The adapter is attached only once real data exists, so the list shows nothing
                // before the first successful load.
                if (recyclerView.getAdapter() == null
                        || recyclerView.getAdapter() != adapter) {
                    recyclerView.setAdapter(adapter);
                }
                if (pageIndex == 0) {
                    adapter.clearItems();
                }
                adapter.addItems(datas);
                if (loadListener != null) {
                    // When the listener's answer is null, the size rule applies. For example, with
                    // pageSize 20, 13 rows means no more data, while exactly 20 rows means more is
                    // assumed even if the next page is empty.
                    Boolean more = loadListener.hasMoreData(pageSize, datas);
                    if (more != null) {
                        refreshView.setHasMoreData(more);
                    } else {
                        if (datas.size() < pageSize) {
                            refreshView.setHasMoreData(false);
                        } else {
                            refreshView.setHasMoreData(true);
                        }
                    }
                } else {
                    if (datas.size() < pageSize) {
                        refreshView.setHasMoreData(false);
                    } else {
                        refreshView.setHasMoreData(true);
                    }
                }
                // Only a page-0 load changes the loading view. An empty first page with
                // showNoContentInRefresh calls showContent; otherwise the loading view is hidden.
                if (pageIndex == 0) {
                    if (adapter.getDataCount() == 0 && showNoContentInRefresh) {
                        CompositeRecyclerView.this.loadingView.showContent();
                    } else {
                        CompositeRecyclerView.this.loadingView.hide();
                    }
                }
                if (loadListener != null) {
                    loadListener.onLoadFinished(true);
                }
                // An empty page 0 keeps pageIndex at 0, so the next load is again a clearing
                // page-0 load. For example, page 0 with 20 rows becomes 1, page 0 with 0 rows
                // stays 0, and page 3 with 0 rows becomes 4.
                if (pageIndex != 0 || adapter.getDataCount() != 0) {
                    pageIndex ++;
                }
            } else {
                handleEmptyResult();
            }
            // Reached with initialLoadDone false only when the result came from the cache. A live
            // refresh is then scheduled 100 ms later, and because firstLoad is now false it skips
            // the cache.
            if (!initialLoadDone) {
                initialLoadDone = true;
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToTopAndRefresh();
                    }
                }, 100);
            }
        }

        /**
         * The error view appears only when the first page fails and nothing is on screen; a failed
         * refresh keeps the old items visible. Restoring savedPageIndex lets loading more continue
         * where it was: a failed refresh after three pages puts pageIndex back to 3. The list's
         * adapter is cast to HeaderFooterAdapter here.
         */
        private void handleEmptyResult() {
            if (pageIndex == 0 && (recyclerView.getAdapter() == null
                    || ((HeaderFooterAdapter) recyclerView.getAdapter()).getDataCount() == 0)) {
                CompositeRecyclerView.this.loadingView.showLoadErrorNoText();
            }
            if (pageIndex == 0) {
                //resume page index to continue to load data
                pageIndex = savedPageIndex;
            }
            // Also reached when handleResult gets null data, so the listener hears false for both
            // thrown and null loads.
            if (loadListener != null) {
                loadListener.onLoadFinished(false);
            }
        }
    }

    /**
     * Stretches a non-fixed header while the list is pulled: height becomes the measured height
     * plus the pull distance, and the top margin of each child shifts by the same distance from
     * its original value. A leading ImageView is skipped, so it only grows with the header. For
     * example, a 300 px header pulled 80 px becomes 380, and a child margin of 16 becomes 96.
     */
    private PullToRefreshBase.OnPullOffsetListener pullOffsetListener = new PullToRefreshBase.OnPullOffsetListener() {
        @Override
        public void onPullOffset(float moveDistance) {
            if (headerView != null) {
                if (headerView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) headerView;
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = viewGroup.getChildAt(i);
                        if (i == 0 && view instanceof ImageView) {
                            continue;
                        }
                        // Assumes the children's layout params are MarginLayoutParams.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        if (childTopMargins.get(view) == null) {
                            childTopMargins.put(view, params.topMargin);
                        }
                        params.topMargin = (int) (childTopMargins.get(view) + moveDistance);
                        view.setLayoutParams(params);
                    }
                }
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                // Re-read until it is nonzero, since an unmeasured header reports 0.
                if (headerHeight <= 0) {
                    headerHeight = headerView.getHeight();
                }
                float height = headerHeight + moveDistance;
                // The float sum is compared with the int height, and layout is requested only when
                // it changed.
                if (params.height != height) {
                    params.height = (int) height;
                    headerView.setLayoutParams(params);
                }
            }
        }
    };

    /**
     * Raw screen coordinates of the latest touch on the spacer, which its click handler uses.
     */
    private int touchX, touchY;

    // Transparent placeholder in the list that passes clicks on to the header's children
    private View createSpacerView() {
        // Its height is copied from the header's layout params, so the header's params must be set
        // before setHeaderView.
        View spacer = new View(getContext());
        spacer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                headerView.getLayoutParams().height);
        spacer.setLayoutParams(params);
        spacer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so the touch continues to the spacer's click handling.
                touchX = (int) motionEvent.getRawX();
                touchY = (int) motionEvent.getRawY();
                return false;
            }
        });
        spacer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the first clickable child that has click listeners and
                // whose screen rectangle contains the recorded touch. Bounds are inclusive, and
                // the lower child index wins on overlap. A header that is not a ViewGroup is
                // clicked directly.
                if (headerView != null) {
                    if (headerView instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) headerView;
                        int count = viewGroup.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View view = viewGroup.getChildAt(i);
                            if (view.isClickable() && ViewCompat.hasOnClickListeners(view)) {
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                if (touchX >= x && touchX <= x+view.getWidth()
                                        && touchY >= y && touchY <= y+view.getHeight()) {
                                    view.performClick();
                                    break;
                                }
                            }
                        }
                    } else {
                        headerView.performClick();
                    }
                }
            }
        });
        return spacer;
    }

}

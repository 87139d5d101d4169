/*
 * Shows the recommendation page, a header of featured news above a list of recommended articles,
 * loaded as a single page. onInitView builds the list, header and adapter, and the LazyFragment
 * hook loadData starts a refresh that runs loadListener. Each load fetches the header news and
 * then the list, holding the header in headerNews until the load succeeds. A local receiver
 * registered in onCreate marks the recommendation prompt as shown when the pager-selected
 * broadcast first arrives, then unregisters itself.
 */
package com.netease.cain.jingxuan.version20;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.main.ItemDividerDecoration;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class JingxuanRecommendFragment extends LazyFragment {

    private CompositeRecyclerView recyclerView;
    private JingxuanRecommendHeader header;
    private List<NewsItemEntity> headerNews;
    /**
     * A one-shot receiver: it unregisters itself on the first matching broadcast, and onDestroy
     * unregisters it again for the case where that broadcast never came.
     */
    private BroadcastReceiver pagerSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.netease.iplay.JINGXUAN_PAGER_SELECTED")) {
                // The check keeps the preference from being written again once it is set.
                if (!PromptPrefs.isJingxuanPromptShown()) {
                    PromptPrefs.markJingxuanPromptShown();
                }
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.netease.iplay.JINGXUAN_PAGER_SELECTED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pagerSelectedReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pagerSelectedReceiver);
        super.onDestroy();
    }

    @Override
    protected View getAnchorView() {
        // Needs onInitView to have run, since recyclerView and its adapter are set there; returns
        // the adapter's weakly held view while it is alive, and null when none was recorded or it
        // has been collected.
        JingxuanArticleAdapter adapter = (JingxuanArticleAdapter) recyclerView.getAdapter();
        WeakReference<View> firstReadTimeRef = adapter.getFirstReadTime();
        if (firstReadTimeRef != null && firstReadTimeRef.get() != null) {
            return firstReadTimeRef.get();
        }
        return null;
    }

    public static JingxuanRecommendFragment newInstance() {
        return new JingxuanRecommendFragment();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_recyclerview, container, false);
        recyclerView = (CompositeRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ItemDividerDecoration(getContext(), 1, getResources().getDimensionPixelOffset(R.dimen.recommend_item_space)));
        recyclerView.setLoadListener(loadListener);
        recyclerView.setGrayHeader();
        header = new JingxuanRecommendHeader(getContext());
        // The header goes into the list before any data arrives and is filled in onLoadFinished.
        recyclerView.setHeaderView(header, true);
        final JingxuanArticleAdapter adapter = new JingxuanArticleAdapter(getContext());
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                RecommendBean bean = adapter.getItem(position);
                // Reports the clicked article's title to analytics.
                Analytics.trackEvent("ColumnIndexListNews", "NewsTitle", bean.title);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void loadData() {
        // Loading waits for this LazyFragment hook instead of starting in onInitView, and goes
        // through refresh.
        recyclerView.refresh();
    }

    private CompositeRecyclerView.LoadListener<RecommendBean> loadListener = new CompositeRecyclerView.SimpleLoadListener<RecommendBean>() {
        @Override
        public List<RecommendBean> loadData(int curPage, int pageSize, int initOffset, boolean needsCache) throws IplayException {
            // Only page 0 counts as a refresh for analytics.
            if (curPage == 0) {
                Analytics.onEvent("ColumnRefresh");
            }
            // headerNews is filled here but applied only in onLoadFinished, so the header changes
            // only after a successful load.
            headerNews = API.executeData(ServiceManager.getIplayService().getJingxuanHeaderNews(), needsCache);
            // Both requests pass needsCache as executeData's cancellation flag, so the header and
            // the list are cancellable alike.
            return API.executeData(ServiceManager.getIplayService().getJingxuanRecommendList(), needsCache);
        }

        @Override
        public void onLoadFinished(boolean success) {
            // After a successful load the header gets the fetched news and setNoMoreData ends
            // paging, so the list holds one page; a failed load leaves the header as it was.
            super.onLoadFinished(success);
            if (success) {
                header.setData(headerNews);
                recyclerView.setNoMoreData();
            }
        }
    };
}

/*
 * Shows a paged list of hot forum threads and reports the online user count to the rest of the
 * app. onInitView builds the list and its adapter. loadData later asks the list to refresh, and
 * the anonymous load listener then fetches one page from the service and returns its thread list
 * as the rows. After each load, if the response carries focus items, the listener sends the
 * response's online count as a local broadcast. loadData uses recyclerView, so onInitView must
 * have run first.
 */
package com.netease.cain.forum.community.hot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.constants.Analytics;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.community.version20.entity.HotRecommendBean;
import com.netease.cain.news.main.ItemDividerDecoration;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

import java.util.List;

public class CommunityHotRecommendFragment extends LazyFragment {

    /**
     * 列表
     */
    private CompositeRecyclerView recyclerView;

    /**
     * 适配器
     */
    private HotPostAdapter adapter;

    public static CommunityHotRecommendFragment newInstance() {
        return new CommunityHotRecommendFragment();
    }

    @Override
    @SuppressWarnings("all")
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_community_hot_recommend, container, false);
        recyclerView = (CompositeRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setGrayHeader();
        recyclerView.setLoadListener(loadListener);
        adapter = new HotPostAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new ItemDividerDecoration(
                        getContext(),
                        0,
                        getResources().getDimensionPixelOffset(R.dimen.community_item_space)
                ));
        return view;
    }

    @Override
    protected void loadData() {
        // Does not fetch anything itself; the refresh goes through loadListener.
        recyclerView.refresh();
    }

    private CompositeRecyclerView.LoadListener loadListener = new CompositeRecyclerView.SimpleLoadListener<ForumThreadEntity>() {

        // Both fields are written by loadData and read by onLoadFinished, so they describe only
        // the most recent page request.
        private int page;
        private HotRecommendBean recommendBean;

        @Override
        @SuppressWarnings("all")
        public List loadData(int pageIndex, int pageSize, int offset, boolean fromCache) throws IplayException {
            page = pageIndex;
            // Only the first page (index 0) counts as a refresh for analytics.
            if (page == 0) {
                Analytics.onEvent("BbsIndexListRefresh");
            }

            // Page indices here start at 0, but the request is sent with page + 1, so index 0 asks
            // for page 1. A null response yields a null list.
            recommendBean = API.executeData(ServiceManager.getIplayService().getCommunityHotRecommend(page + 1, pageSize));
            return recommendBean != null ? recommendBean.threadList : null;
        }

        @Override
        public void onLoadFinished(boolean success) {
            if (recommendBean != null) {
                // The broadcast goes out only when the response has a non-empty focus list,
                // whether or not the load succeeded. Receivers read the count from the
                // "online_num" extra.
                if (null != recommendBean.focusList && recommendBean.focusList.size() > 0) {
                    Intent intent = new Intent("EVENT_UPDATE_ONLINE_NUM");
                    intent.putExtra("online_num", recommendBean.getOnlineUserNum());
                    LocalBroadcastManager.getInstance(CommunityHotRecommendFragment.this.getContext()).sendBroadcast(intent);
                }
            }
        }
    };
}

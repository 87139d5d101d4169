/*
 * Shows the forum's board list as a grid under a header card for one recommended board. The load
 * listener fetches the online user count and the board list. It flattens the grouped boards into
 * title and board entries for the adapter and stores the top board in boardColumn, which
 * onLoadFinished then uses to fill or hide the header. Item clicks either switch the parent
 * community screen to its kane tab or open the board's detail screen, and header clicks open the
 * stored board. Loading starts through loadData and repeats when the fragment becomes visible
 * after the list cache has expired.
 */
package com.netease.cain.forum.community.iplaybbs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.community.mainPage.CommunityFragment;
import com.netease.cain.forum.community.map.BbsColumnEntity;
import com.netease.cain.forum.community.map.BbsListEntity;
import com.netease.cain.forum.community.map.MapItem;
import com.netease.cain.forum.detail.ForumDetailActivity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.GridDividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IplayBbsFragment extends LazyFragment {
    private CompositeRecyclerView recyclerView;
    private IplayBbsAdapter adapter;

    private View headerView;
    private BaseTextView titleView;
    private BaseTextView digestView;
    private BaseTextView todayNumView;
    private ImageView bannerView;
    private GridDividerDecoration headerAdapter;

    private SparseArray<List<MapItem>> sectionItems = new SparseArray<>();
    private BbsColumnEntity boardColumn;

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iplay_bbs, container, false);
        recyclerView = (CompositeRecyclerView) view.findViewById(R.id.mapRecyclerView);
        recyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_main_bg));
        recyclerView.setLoadListener(loadListener);
        recyclerView.setGrayHeader();
        recyclerView.setNeedCache(true);

        headerAdapter = new GridDividerDecoration(getActivity());
        recyclerView.addItemDecoration(headerAdapter);

        adapter = new IplayBbsAdapter(getActivity());
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, View view) {
                int type = adapter.getItemType(i);
                // Title entries are built with a null column, so tapping a section title fails the
                // null check and does nothing.
                BbsColumnEntity column = ((MapItem) adapter.getItem(i)).getColumn();
                if (column != null) {
                    // A special redirect value of 1 moves to the parent's kane tab instead of
                    // opening a board. This only has an effect when this fragment sits inside a
                    // CommunityFragment.
                    if (column.getSpecialRedirect() == 1) {
                        //jump to kane tab
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment != null && parentFragment instanceof CommunityFragment) {
                            ((CommunityFragment) parentFragment).selectTab(CommunityFragment.TAB_KANE);
                        }
                    } else {
                        // Only board cells open a detail screen. The analytics events record the
                        // board name and today's post count before the screen is started.
                        if (type == IplayBbsAdapter.TYPE_ITEM) {
                            Map map = new HashMap();
                            map.put("ForumName", column.getModelName());
                            map.put("UpdateNumber", "" + column.getTodayPosts());
                            MobclickAgent.onEvent(getActivity(), "BbsForumListIplay", map);
                            com.netease.stats.EventTracker.getInstance().trackEvent("BbsChoose", null,column.getModelName());

                            Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
                            // The fid is passed as a string extra, so fid 37 becomes "37".
                            intent.putExtra("forum_fid", column.getFid() + "");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        headerView = inflater.inflate(R.layout.iplay_bbs_header, container, false);
        titleView = (BaseTextView) headerView.findViewById(R.id.title);
        digestView = (BaseTextView) headerView.findViewById(R.id.digest);
        todayNumView = (BaseTextView) headerView.findViewById(R.id.todayNum);
        bannerView = (ImageView) headerView.findViewById(R.id.background);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to open until the recommended board has been loaded
                if (boardColumn == null) {
                    return;
                }
                Map map = new HashMap();
                map.put("ForumName", boardColumn.getModelName());
                map.put("UpdateNumber", "" + boardColumn.getTodayPosts());

                MobclickAgent.onEvent(getContext(), "BbsForumListRecommend", map);
                Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
                intent.putExtra("forum_fid", boardColumn.getFid() + "");
                startActivity(intent);
            }
        });
        recyclerView.setHeaderView(headerView, true);

        recyclerView.setAdapter(adapter);
        return view;
    }

    private CompositeRecyclerView.LoadListener loadListener = new CompositeRecyclerView.SimpleLoadListener<MapItem>() {
        // Kept across loads and only replaced when a network load gets a response that has
        // variables.
        private int onlineUserNum;

        @Override
        public List<MapItem> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
            if (!fromCache) {
                BbsResponseEntity response = com.netease.cain.bbs.api.BbsApi.getInstance().getOnlineUserNum();
                if (response != null && response.getVariables() != null) {
                    // parseInt throws NumberFormatException if the server sends a non-numeric
                    // count, which ends this load.
                    onlineUserNum = Integer.parseInt(response.getVariables().getOnlineusernum());
                }
            }
            // The list request is issued twice with the same argument. The first result supplies
            // the grouped boards, and the second supplies the top board used for the header.
            return buildItems(API.executeData(ServiceManager.getIplayService().getIplayBbsList(0), fromCache).getDiscuzList(),
                    API.executeData(ServiceManager.getIplayService().getIplayBbsList(0), fromCache).getTop());
        }

        // Rebuilds the shared state on every load: sectionItems is cleared and boardColumn is
        // replaced, even with null, before any entries are produced.
        private List<MapItem> buildItems(List<BbsListEntity> data, BbsColumnEntity column) {
            List<MapItem> result = new ArrayList<>();
            sectionItems.clear();
            boardColumn = column;
            // Starting from Integer.MIN_VALUE makes the first group always emit a title. A title
            // is added only when the type id differs from the previous group's. Groups with type
            // ids 3, 3, 5 therefore give title 3, the boards of both type-3 groups, then title 5
            // and its boards. A type id that comes back later gets a second title.
            int lastId = Integer.MIN_VALUE;
            for (int i = 0; i < data.size(); i++) {
                BbsListEntity item = data.get(i);
                int typeId = item.getType().getId();
                String typeName = item.getType().getTypeName();
                if (typeId != lastId) {
                    result.add(new MapItem(null, typeId, IplayBbsAdapter.TYPE_TITLE, typeName));
                    lastId = typeId;
                }
                List<BbsColumnEntity> sections = item.getDetailList();
                List<MapItem> mapItems = new ArrayList<>();
                for (BbsColumnEntity section : sections) {
                    String fid = String.valueOf(section.getFid());
                    String iconUrl = section.getIconUrl();
                    // Boards with a weight of 0 are left out of the grid.
                    if (section.getWeight() != 0)
                        result.add(new MapItem(section, typeId, IplayBbsAdapter.TYPE_ITEM, typeName));
                }
                sectionItems.put(typeId, mapItems);
            }
            return result;
        }

        @Override
        public void onLoadFinished(boolean success) {
            // The header is filled whenever a top board was kept, whether or not this load
            // succeeded.
            if (boardColumn != null) {
                headerView.setVisibility(View.VISIBLE);
                titleView.setText(boardColumn.getModelName());
                // Colors arrive without a leading hash, so FF6600 becomes #FF6600.
                // Color.parseColor throws IllegalArgumentException if the result is not a valid
                // color.
                titleView.setTextColor(Color.parseColor("#" + boardColumn.getTitleColor()));
                digestView.setTextColor(Color.parseColor("#" + boardColumn.getDescColor()));
                digestView.setText(boardColumn.getModelDesc());
                todayNumView.setTextColor(Color.parseColor("#" + boardColumn.getDescColor()));
                todayNumView.setText("今日 " + boardColumn.getTodayPosts());
                ImageLoader.getInstance().display(boardColumn.getBannerUrl(), bannerView, false, false);
            } else {
                headerView.setVisibility(View.GONE);
            }

            // The whole list arrives in one request, so paging is ended and the loading footer is
            // hidden after each load.
            recyclerView.setNoMoreData();
            recyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
        }
    };

    @Override
    protected void loadData() {
        // The lazy first load only triggers a refresh, which in turn drives the load listener.
        recyclerView.refresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // recyclerView is null until onInitView has run, so this check covers visibility changes
        // that come before the view exists.
        if (recyclerView != null && recyclerView.isCacheExpired()) {
            recyclerView.refresh();
        }
    }
}

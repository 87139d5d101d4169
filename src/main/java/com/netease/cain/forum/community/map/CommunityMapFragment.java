/*
 * Shows the forum map. A load first fetches the online-user count (network loads only), then
 * fetches list 1 of board categories and flattens it into title and board rows for
 * CommunityMapAdapter, and finally marks paging finished. Tapping a board logs analytics events
 * and opens ForumDetailActivity for its fid. Tapping an expand row replaces it with the rows
 * stored for its category id in expandedItems. onCreate must inject the divider decoration before
 * onInitView adds it. A refresh runs on the first lazy load and again on becoming visible once the
 * cache has expired.
 */
package com.netease.cain.forum.community.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.detail.ForumDetailActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.GridDividerDecoration;
import com.netease.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityMapFragment extends LazyFragment {
    /**
     * Keyed by category type id and rebuilt from scratch on every convertToItems call.
     */
    private SparseArray<List<MapItem>> expandedItems = new SparseArray<>();
    private CompositeRecyclerView recyclerView;
    private CommunityMapAdapter mapAdapter;

    /**
     * Package-private so that the members injector in this package can assign it. It stays null
     * until onCreate runs the injection.
     */
    GridDividerDecoration injectedAdapter;

    public static CommunityMapFragment newInstance() {
        CommunityMapFragment fragment = new CommunityMapFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module keeps this context for building the decoration. The injection has to finish
        // here, before onInitView passes injectedAdapter to addItemDecoration.
        DaggerCommunityMapComponent.builder().module(new CommunityMapModule(getContext())).build().inject(this);
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community_map, container, false);
        recyclerView = (CompositeRecyclerView) rootView.findViewById(R.id.mapRecyclerView);
        recyclerView.setCommonBackGroundColor(getResources().getColor(R.color.C_D5C9B0));
        recyclerView.setLoadListener(loadListener);
        recyclerView.setGrayHeader();
        // Enables the cache that onVisible checks through isCacheExpired and that loadData may be
        // asked to read through loadFromCache.
        recyclerView.setNeedCache(true);
        recyclerView.addItemDecoration(injectedAdapter);
        mapAdapter = new CommunityMapAdapter(getActivity());
        mapAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                int type = mapAdapter.getItemType(position);
                MapItem item = (MapItem) mapAdapter.getItem(position);
                if (type == CommunityMapAdapter.TYPE_EXPAND) {
                    // expand sub items
                    int typeId = item.getTypeId();
                    List<MapItem> subItems = expandedItems.get(typeId);
                    mapAdapter.removeItem(position);
                    // Inserting at the same position places the category's stored rows where the
                    // tapped cell was.
                    mapAdapter.insertItems(position, subItems);
                } else if (type == CommunityMapAdapter.TYPE_ITEM) {
                    // goto subject forum
                    BbsColumnEntity entity = item.getColumn();
                    // Only board rows carry a column. Title rows are built with a null column.
                    if (entity != null) {
                        HashMap<String, String> forumMap = new HashMap<String, String>();
                        // The post count is sent as a string, so 37 posts are logged as "37".
                        forumMap.put("ForumName", entity.getModelName());
                        forumMap.put("UpdateNumber", "" + entity.getTodayPosts());
                        MobclickAgent.onEvent(getActivity(), "BbsForumListD3", forumMap);

                        EventTracker.getInstance().track("BbsChoose", null, entity.getModelName());

                        Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
                        // The fid travels as a string extra, so fid 42 is sent as "42".
                        intent.putExtra("forum_fid", entity.getFid() + "");
                        startActivity(intent);
                    }

                }
            }
        });
        recyclerView.setAdapter(mapAdapter);
        return rootView;
    }

    @Override
    protected void loadData() {
        recyclerView.refresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The null check is needed because onVisible can run before onInitView has created the
        // recycler view.
        if (recyclerView != null && recyclerView.isCacheExpired()) {
            recyclerView.refresh();
        }
    }

    private CompositeRecyclerView.LoadListener loadListener = new CompositeRecyclerView.SimpleLoadListener<MapItem>() {
        // Holds the count from the last network load. Cache loads leave it unchanged.
        private int onlineUserNum;

        @Override
        public List<MapItem> loadData(int page, int pageSize, int offset, boolean loadFromCache) throws IplayException {
            if (!loadFromCache) {
                BbsResponseEntity res = BbsApi.getInstance().getOnlineUserNum();
                if (res != null && res.getVariables() != null) {
                    // A value that is not numeric makes parseInt throw NumberFormatException out
                    // of loadData.
                    onlineUserNum = Integer.parseInt(res.getVariables().getOnlineusernum());
                }
            }
            // The page, pageSize and offset arguments are not used. List 1 is always requested,
            // and onLoadFinished ends paging after this single load.
            DiscuzListEntity discuzListEntity = API.executeData(ServiceManager.getIplayService().getIplayBbsList(1), loadFromCache);
            List<BbsListEntity> list = discuzListEntity.getDiscuzList();
            return convertToItems(list);
        }

        @Override
        public void onLoadFinished(boolean res) {
            // Runs whatever res holds, so a failed load also ends paging and hides the footer
            // spinner.
            recyclerView.setNoMoreData();
            recyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
        }

        private List<MapItem> convertToItems(List<BbsListEntity> data) {
            List<MapItem> firstAddItems = new ArrayList<>();
            // Cleared first so that categories missing from the new response lose their stored
            // rows.
            expandedItems.clear();


            // The MIN_VALUE start makes the first group always get a title. After that, only a
            // change of id adds one: ids 3, 3, 5 give two titles, but 3, 5, 3 give three.
            int previousId = Integer.MIN_VALUE;
            for (int i = 0; i < data.size(); i++) {
                BbsListEntity listEntity = data.get(i);
                int id = listEntity.getType().getId();
                String typeName = listEntity.getType().getTypeName();
                if (id != previousId) {
                    firstAddItems.add(new MapItem(null, id, CommunityMapAdapter.TYPE_TITLE, typeName));
                    previousId = id;
                }

                List<BbsColumnEntity> columns = listEntity.getDetailList();
                List<MapItem> subItems = new ArrayList<>();
                for (BbsColumnEntity column : columns) {
                    String name = String.valueOf(column.getFid());
                    String iconUrl = column.getIconUrl();
                    // Boards whose weight is WEIGHT_NOT_SHOW are skipped. The rest follow their
                    // title in server order.
                    if (column.getWeight() != BbsColumnEntity.WEIGHT_NOT_SHOW) {
                        firstAddItems.add(new MapItem(column, id, CommunityMapAdapter.TYPE_ITEM, typeName));
                    }
                }

                // put replaces any earlier entry with the same id, so for a repeated category id
                // the last group wins.
                expandedItems.put(id, subItems);
            }

            return firstAddItems;
        }
    };
}

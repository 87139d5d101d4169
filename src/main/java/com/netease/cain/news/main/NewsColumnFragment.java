/*
 * Shows one news tab as a paged, cached recycler list and fetches each page through the anonymous
 * load listener, which also reports new-item counts and analytics when a load finishes. The tab's
 * topic id and index come from the arguments written by newInstance. Index 1 is handled
 * differently from the other tabs: it replaces the column feed with a focus feed built from the
 * user's collected game zones, syncs those zones with the server on the first page, and adds a
 * highlight row. Local broadcasts either scroll the visible tab to the top and refresh it, or flag
 * tab 1 to reload on its next resume.
 */
package com.netease.cain.news.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.netease.stats.EventTracker;
import com.netease.cain.R;
import com.netease.cain.SearchNewsActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.news.entity.NewsFocusEntity;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewsColumnFragment extends LazyFragment {
    private LocalBroadcastManager broadcastManager;
    private OnColumnUpdateListener columnUpdateListener;
    private int pageIndex;
    private CompositeRecyclerView recyclerView;
    private String topicId;
    private String[] topicIds;
    private TopVisibilityReceiver topReceiver;
    private NewsColumnAdapter itemAdapter;
    /**
     * Set by the receiver when collections change and consumed by onResume on tab 1, so any number
     * of change broadcasts leads to a single reload.
     */
    private boolean needRefresh = false;
    private BaseTextView searchView;

    @Override
    protected void onLogin() {
        super.onLogin();
        // Only the tab at index 1 builds its feed from login-dependent collections, so only it
        // reloads here.
        if (pageIndex == 1) {
            loadData();
        }
    }

    public static NewsColumnFragment createDefault() {
        return new NewsColumnFragment();
    }

    public NewsColumnFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GameConfig.devMode) {
            topicIds = getContext().getResources().getStringArray(R.array.topicIdsTest);
        } else {
            topicIds = getContext().getResources().getStringArray(R.array.topicIdsFormal);
        }
        // This default holds until onInitView reads the arguments; the first array entry is also
        // how loadData recognises the first tab.
        topicId = topicIds[0];

        this.broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter("com.netease.iplay.EVENT_MAIN_FRAGMENT_TOP");
        filter.addAction("com.netease.iplay.EVENT_CATECOLL_CHANGE");
        topReceiver = new TopVisibilityReceiver();
        // Registered here and released in onDestroy through the same manager, so the receiver
        // lives as long as the fragment.
        broadcastManager.registerReceiver(topReceiver, filter);
    }

    @Override
    public void onDestroy() {
        broadcastManager.unregisterReceiver(topReceiver);
        super.onDestroy();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Overwrites the default from onCreate; Bundle.getString returns null for a missing
            // key, which leaves topicId empty and makes loadData skip the column request.
            topicId = bundle.getString("topicId");
            pageIndex = bundle.getInt("mPageIndex");
        }
        final View view = inflater.inflate(R.layout.fragment_news_column, container, false);
        recyclerView = (CompositeRecyclerView) view.findViewById(R.id.recyclerView);
        searchView = (BaseTextView) view.findViewById(R.id.tvSearch);
        if(pageIndex == 1)
            recyclerView.addItemDecoration(new ItemDividerDecoration(getContext(), 0, getResources().getDimensionPixelSize(R.dimen.news_item_space)));
        else
            recyclerView.addItemDecoration(new ItemDividerDecoration(getContext(), 0, getResources().getDimensionPixelSize(R.dimen.news_item_space)));
        recyclerView.setGrayHeader();
        recyclerView.setNeedCache(true);
        // The recycler view is given this listener to fetch each page and to ask whether more
        // pages exist.
        recyclerView.setLoadListener(this.loadListener);
        if(pageIndex == 1){

        }
        itemAdapter = new NewsColumnAdapter(getContext());
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View holder) {
                NewsItemEntity entity = itemAdapter.getItem(position);
                // Uses the topic id at this tab's index in the resource array, not the topicId
                // field read from the arguments.
                String topicId = topicIds[pageIndex];
                NewsNavigator.openNewsItem(getActivity(),pageIndex,entity,topicId,false,false);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("NewsSearch");
                SearchNewsActivity.start(getContext());
            }
        });

        return view;
    }

    @Override
    protected void loadData() {
        // Delegates reloading to the recycler view, which was given loadListener in onInitView.
        recyclerView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageIndex == 1) {
            // Clearing the flag after the reload keeps later resumes from reloading again until a
            // new broadcast arrives.
            if (needRefresh) {
                loadData();
                needRefresh = false;
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // recyclerView is assigned only in onInitView, so it is null if this runs before the view
        // exists; a refresh happens only once the cached data has expired.
        if (recyclerView != null && recyclerView.isCacheExpired()) {
            recyclerView.scrollToTopAndRefresh();
        }
    }

    /**
     * Its fields carry state from loadData to hasMoreData and onLoadFinished: the page just
     * loaded, whether paging continues, and the running count of new items.
     */
    private CompositeRecyclerView.LoadListener<NewsItemEntity> loadListener = new CompositeRecyclerView.SimpleLoadListener<NewsItemEntity>() {
        private boolean hasMore;
        private int newItemCount;
        private int pageNum;
        private List<JingXuanEntity> topTopics;
        private boolean notSystemRecommend;

        @Override
        public List<NewsItemEntity> loadData(int page, int MAX_LIMIT, int curlen, boolean fromCache) throws IplayException {
            this.pageNum = page;
            List<NewsItemEntity> newsItemEntities = null;

            // With no topic id the column request is skipped and the list stays null unless tab 1
            // fills it below.
            if (!TextUtils.isEmpty(topicId)) {
                if ((topicIds)[0].equals(topicId)) {
                    // On the first tab, a network load sends whether this is the first launch
                    // today. A cache load always sends false.
                    boolean checkFirst = fromCache ? false : AppSettings.checkFirstLaunchToday();
                    newsItemEntities = API.executeData(ServiceManager.getIplayService().getNewsColumnList(topicId, curlen, MAX_LIMIT, checkFirst), fromCache);
                } else {
                    newsItemEntities = API.executeData((ServiceManager.getIplayService().getNewsColumnList(topicId, curlen, MAX_LIMIT, false)), fromCache);
                }
            }
            if(pageIndex == 1){
                // A one-time step guarded by a preference: local collections are wiped once,
                // before the first focus load that sees the flag unset.
                if(!PromptPrefs.isLocalFocusVersion20Shown()){
                    JingxuanCollectStore.clearCollects();
                    PromptPrefs.markLocalFocusVersion20Shown();
                }
                // On tab 1's first page, and only when logged in, collections are synced: a
                // non-empty server list replaces the local store, while an empty one causes any
                // locally stored collections to be uploaded as JSON.
                if(page == 0){
                    if(AppSettings.isLoggedIn()){
                        List<JingXuanEntity> collect = API.executeData(ServiceManager.getIplayService().getCollectedGameZones(1,100));
                        if(collect == null || collect.isEmpty()){
                            collect = JingxuanCollectStore.getCollects();
                            if(collect != null && !collect.isEmpty()) {
                                API.executeData(ServiceManager.getIplayService().batchCollectGameZones(new Gson().toJson(collect)));
                            }
                        } else {
                            JingxuanCollectStore.setCollects(collect);
                        }
                    }
                }
                NewsFocusEntity response;
                // Logged-in users send no topic ids; guests send their locally collected topic ids
                // joined by commas, or null when they have none.
                if(AppSettings.isLoggedIn()){
                    response = API.executeData(ServiceManager.getIplayService().getFocusNewsList(curlen, MAX_LIMIT, null), fromCache);
                } else {
                    response = API.executeData(ServiceManager.getIplayService().getFocusNewsList(curlen, MAX_LIMIT, getFocusTopicIds()), fromCache);
                }
                // When the focus response is null, newsItemEntities keeps whatever the column
                // request returned.
                if(null != response){
                    List<JingXuanEntity> jx = response.getRecommendTopicList();
                    itemAdapter.setShowBadge(true);
                    notSystemRecommend = !response.isSystemRecommendTopic();
                    newsItemEntities = response.getArticleList();
                    //描红一行
                    if(null != newsItemEntities && newsItemEntities.size() >= 9 && page == 0 && null != jx && !jx.isEmpty()){
                        // Inserts a null placeholder at index 9 for the highlight row, only on the
                        // first page when highlights exist; size of at least 9 keeps index 9
                        // within add's range. For example, 20 articles become 21 entries with the
                        // null at position 9, and the placeholder counts toward the size checked
                        // below.
                        newsItemEntities.add(9,null);
                    }
                    if(page == 0){
                        itemAdapter.setHighlights(jx);
                    }
                    if(response.getTopTopicList() != null && page == 0) {
                        topTopics = response.getTopTopicList();
                    }
                }
            }
            // A short page ends paging: with MAX_LIMIT 20, a page of 12 sets hasMore to false,
            // while a full page of 20, or a null list, leaves it true.
            if (newsItemEntities != null && newsItemEntities.size() < MAX_LIMIT) {
                this.hasMore = false;
            } else {
                this.hasMore = true;
            }
            // Later pages drop entries equal to ones the adapter already holds, so an item
            // repeated across a page boundary is shown once.
            if(page != 0){
                removeCollected(newsItemEntities);
            }
            // Cache loads are not counted, so the update count reflects only items that came from
            // the network.
            if(!fromCache)
                countNewItems(newsItemEntities);
            return newsItemEntities;
        }

        @Override
        public Boolean hasMoreData(int pageSize, List<NewsItemEntity> objs) {
            return this.hasMore;
        }

        private void removeCollected(List<NewsItemEntity> newsItemEntities){
            List<NewsItemEntity> items = itemAdapter.getItems();
            for (Iterator<NewsItemEntity> iterator = newsItemEntities.iterator(); iterator.hasNext();) {
                NewsItemEntity entity = iterator.next();
                if(items.contains(entity)){
                    iterator.remove();
                }
            }
        }

        // Builds the guest topic filter: collections with ids a and b give "a,b" once the trailing
        // comma is removed; no collections give null.
        private String getFocusTopicIds() {
            String topics = null;
            List<JingXuanEntity> collections = JingxuanCollectStore.getCollects();
            if(collections == null || collections.size() == 0){

            } else {
                StringBuilder builder = new StringBuilder();
                for (JingXuanEntity entity : collections) {
                    builder.append(entity.getTopicId()).append(",");
                }
                builder.deleteCharAt(builder.lastIndexOf(","));
                topics = builder.toString();
            }
            return topics;
        }

        @Override
        public void onLoadFinished(boolean success) {
            // Reports only after a successful load while the fragment is still added, since the code
            // below needs its context and resources.
            if (success && NewsColumnFragment.this.isAdded()) {
                if(pageIndex == 1 && pageNum == 0){
                }
                // The count is reported only for a first-page load that found new items; counts
                // gathered by later pages are discarded by the reset below.
                if(null != columnUpdateListener && pageNum == 0 && newItemCount != 0){
                    columnUpdateListener.onUpdateCount(newItemCount);
                }
                // Indexed directly by pageIndex, so the array needs an entry for every tab.
                String[] tabNames = getContext().getResources().getStringArray(R.array.newsclasses);
                if(pageNum == 0){
                    //刷新统计
                    HashMap<String,String> values = new HashMap<String, String>();
                    values.put("TAB_NAMES", tabNames[pageIndex]);
                    MobclickAgent.onEvent(getContext(), "NewsRefresh", values);
                    EventTracker.getInstance().trackEvent("NewsRefresh",tabNames[pageIndex],null);
                } else {
                    //加载更多统计
                    HashMap<String,String> values = new HashMap<String, String>();
                    values.put("TAB_NAMES", tabNames[pageIndex]);
                    // BeginPage assumes 20 items per page: pageNum 3 is reported as 60.
                    values.put("BeginPage", String.valueOf(pageNum*20));
                    MobclickAgent.onEvent(getContext(), "NewsLoading", values);
                    EventTracker.getInstance().trackEvent("NewsLoading",tabNames[pageIndex],String.valueOf(pageNum*20));
                }
                // Reset after each successful finish, so the next load starts counting from zero.
                newItemCount = 0;
                // After a first-page refresh with more than one item, the list jumps back to its
                // top.
                if(pageNum == 0 && itemAdapter.getItems().size() > 1){
                    recyclerView.setSelection(0,0);
                }
            }
        }

        // Counts incoming items whose identity is not among the first 20 items already in the
        // adapter, adding to newItemCount rather than replacing it. Example: if the adapter holds
        // items A to T and a refresh returns X, A, Y, the count grows by 2.
        private void countNewItems(List<NewsItemEntity> newsItemEntities) {

            List<NewsItemEntity> items = itemAdapter.getItems();
            if(items == null || items.size() == 0){
                //只在有数据的时候才更新数字，否则空数据会显示“0 篇已更新”
                return;
            }
            List<NewsItemEntity> entities;
            // Only the first 20 existing items form the comparison set.
            if(items.size() > 20){
                entities = items.subList(0, 20);
            } else {
                entities = items;
            }

            Map<String,Boolean> identities = new HashMap<>();

            for(NewsItemEntity noted : entities){
                if(noted == null)
                    continue;
                identities.put(noted.getIdentity(),false);
            }
            //因为List里可能会有空（描红行），所以identity直接可能难以区分，不能用list的contains方法
            for(NewsItemEntity entity : newsItemEntities){
                if(entity == null)
                    continue;
                if(!identities.containsKey(entity.getIdentity())){
                    newItemCount++;
                }
            }
        }
    };

    class TopVisibilityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.netease.iplay.EVENT_MAIN_FRAGMENT_TOP".equals(action)){
                // Only the tab the user currently sees scrolls to the top and refreshes; the other
                // tabs ignore the same broadcast.
                if (getUserVisibleHint()) {
                    recyclerView.scrollToTopAndRefresh();
                }
            }else if("com.netease.iplay.EVENT_CATECOLL_CHANGE".equals(action)){
                //在jingxuan页View pager分组的位置为1
                if(pageIndex == 1){
                    needRefresh = true;
                }
            }
        }
    }

    public void setOnColumnUpdateListener(OnColumnUpdateListener updateListener){
        this.columnUpdateListener = updateListener;
    }

    /**
     * The keys written here are the ones onInitView reads; pageIndex also picks the tab name for
     * analytics and the topic id used on item clicks.
     */
    public static NewsColumnFragment newInstance(String topicId, int pageIndex) {
        NewsColumnFragment f = new NewsColumnFragment();
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        args.putInt("mPageIndex", pageIndex);
        f.setArguments(args);
        return f;
    }

    public interface OnColumnUpdateListener{
        public void onUpdateCount(int count);
    }
}

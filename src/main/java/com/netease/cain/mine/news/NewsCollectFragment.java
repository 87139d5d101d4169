/*
 * Lists the user's collected news through the generic collect-list fragment, supplying the
 * adapter, the data sources and an empty-state hint. fetchRemoteList reads NewsCollectStore, while
 * loadLocalPage queries the server's collected-news endpoint by offset. onDataLoaded writes a
 * loaded list back into the store, and cacheList uploads a list to the server as one JSON array. A
 * local broadcast with action "collectStateChange" triggers refreshList, and so does a login. The
 * receiver is registered from onCreate until onDestroy.
 */
package com.netease.cain.mine.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.base.BaseCollectAdapter;
import com.netease.cain.mine.base.BaseCollectFragment;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;

import java.util.List;

public class NewsCollectFragment extends BaseCollectFragment<NewsItemEntity> {
    private static final String TAG = NewsCollectFragment.class.getSimpleName();

    private CollectStateReceiver collectReceiver;

    public static NewsCollectFragment newInstance() {
        return new NewsCollectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register local broadcast receiver
        IntentFilter filter = new IntentFilter("collectStateChange");
        collectReceiver = new CollectStateReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(collectReceiver, filter);
    }

    @Override
    protected BaseCollectAdapter createAdapter() {
        return new NewsCollectAdapter(getContext());
    }

    @Override
    protected List<NewsItemEntity> fetchRemoteList() {
        return NewsCollectStore.loadCollectedNews();

    }

    @Override
    protected List<NewsItemEntity> loadLocalPage(int page, int pageSize) throws IplayException {
        // The offset is page * pageSize, so page is zero-based here: page 2 with size 20 asks for
        // 20 items starting at offset 40. The user id is read from AppSettings on each call.
        return API.executeData(ServiceManager.getIplayService().getUserCollectedNews(AppSettings.getUserInfo().getId(), page * pageSize, pageSize));
    }

    @Override
    protected void onDataLoaded(List<NewsItemEntity> dataList) {
        // A null list leaves the store untouched instead of clearing it.
        if (dataList != null) {
            NewsCollectStore.saveNews(dataList);
        }
    }

    @Override
    protected void cacheList(List<NewsItemEntity> dataList) throws IplayException {
        // The anonymous TypeToken keeps the generic List<NewsItemEntity> type for Gson, which a
        // plain List.class would lose.
        String entityJsonList = new Gson().toJson(dataList, new TypeToken<List<NewsItemEntity>>() {
        }.getType());
        API.executeData(ServiceManager.getIplayService().batchSaveCollectedNews(entityJsonList));
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.collectNewsEmptyHint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister local broadcast receiver
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(collectReceiver);
    }


    /**
     * The intent's contents are ignored; any matching broadcast reloads the whole list.
     */
    class CollectStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    }

    @Override
    protected void onLogin() {
        // Base login handling runs before the list reload.
        super.onLogin();
        refreshList();
    }
}

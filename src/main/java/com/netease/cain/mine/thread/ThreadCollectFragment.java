/*
 * A collect-list fragment for forum threads that wires ThreadCollectAdapter into
 * BaseCollectFragment. It supplies the base class with a list read from CollectedThreadCache and
 * pages fetched from the server, saves loaded data back to the cache, and uploads a list as JSON
 * in one batch request.
 */
package com.netease.cain.mine.thread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.R;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.detail.CollectedThreadCache;
import com.netease.cain.mine.base.BaseCollectAdapter;
import com.netease.cain.mine.base.BaseCollectFragment;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;

import java.util.List;

/**
 * 论坛主题列表
 */
public class ThreadCollectFragment extends BaseCollectFragment<ForumThreadEntity> {
    public static ThreadCollectFragment newInstance() {
        return new ThreadCollectFragment();
    }

    @Override
    protected BaseCollectAdapter createAdapter() {
        return new ThreadCollectAdapter(getContext());
    }

    @Override
    protected List<ForumThreadEntity> fetchRemoteList() {
        // Despite the name, this reads the threads stored in CollectedThreadCache for this
        // context.
        return CollectedThreadCache.loadThreads(getContext());
    }

    @Override
    protected List<ForumThreadEntity> loadLocalPage(int offset, int limit) throws IplayException {
        // The server receives offset plus one, so an offset of 0 is sent as 1. The call throws
        // IplayException on failure.
        return API.executeData(ServiceManager.getIplayService().getCollectedThreadList(offset+1, limit));
    }

    @Override
    protected void onDataLoaded(List<ForumThreadEntity> data) {
        CollectedThreadCache.saveThreads(data);
    }

    @Override
    protected void cacheList(List<ForumThreadEntity> collects) throws IplayException {
        // The TypeToken keeps the List's element type for Gson, and the whole list is uploaded as
        // a single JSON string.
        String json = new Gson().toJson(collects, new TypeToken<List<ForumThreadEntity>>(){}.getType());
        API.executeData(ServiceManager.getIplayService().batchSaveCollectedThread(json));
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.collectThreadEmptyHint;
    }
}

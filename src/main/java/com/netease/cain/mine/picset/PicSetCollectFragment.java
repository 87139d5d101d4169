/*
 * Lists collected picture sets through the generic collect-list fragment. fetchRemoteList returns
 * the PicSetCollectStore contents, and loadLocalPage queries the server's collected picture sets.
 * onDataLoaded replaces the store with a non-null loaded list, and cacheList uploads a list as
 * JSON.
 */
package com.netease.cain.mine.picset;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.R;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.base.BaseCollectAdapter;
import com.netease.cain.mine.base.BaseCollectFragment;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;

import java.util.List;

public class PicSetCollectFragment extends BaseCollectFragment<FavImgSetEntity> {

    public PicSetCollectFragment() {
    }

    public static PicSetCollectFragment newInstance() {
        return new PicSetCollectFragment();
    }

    @Override
    protected BaseCollectAdapter createAdapter() {
        return new PicSetCollectAdapter(getContext());
    }

    @Override
    protected List<FavImgSetEntity> fetchRemoteList() {
        return PicSetCollectStore.getInstance().getAll();
    }

    @Override
    protected List<FavImgSetEntity> loadLocalPage(int page, int pageSize) throws IplayException {
        // The server page number is page + 1, so page 0 requests page 1. This differs from the
        // offset the news fragment computes.
        return API.executeData(ServiceManager.getIplayService().getCollectedPicSet(page + 1, pageSize));
    }

    @Override
    protected void onDataLoaded(List<FavImgSetEntity> dataList) {
        if (dataList != null) {
            // The whole local store is replaced, so sets missing from the loaded list are dropped.
            PicSetCollectStore.getInstance().replaceAll(dataList);
        }
    }

    @Override
    protected void cacheList(List<FavImgSetEntity> dataList) throws IplayException {
        // A null list skips the upload entirely.
        if (dataList != null) {
            String entityJsonList = new Gson().toJson(dataList, new TypeToken<List<FavImgSetEntity>>() {
            }.getType());
            API.executeData(ServiceManager.getIplayService().batchSaveCollectedPicSet(entityJsonList));
        }
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.collectPicEmptyHint;
    }

}

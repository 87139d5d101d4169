/*
 * Keeps the persisted list of collected picture sets in a BaseCacheRecords subclass reached
 * through getInstance. Before reading, getAll imports the older FavoritesStore picture-set
 * favourites whenever AppSettings reports a first fetch.
 */
package com.netease.cain.mine.picset;

import com.netease.cain.cache.BaseCacheRecords;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.prefs.FavoritesStore;

import java.util.List;

/**
 * Local store of collected picture sets, persisted under StoragePaths.PIC_SET_COLLECT_DIR.
 */
public class PicSetCollectStore extends BaseCacheRecords<FavImgSetEntity> {

    @Override
    protected String getStoreName() {
        return "PIC_SET_COLLECT";
    }

    private static final String cacheKey = StoragePaths.PIC_SET_COLLECT_DIR;

    @Override
    protected String getDirectory() {
        return cacheKey;
    }

    public static PicSetCollectStore getInstance() {
        return (PicSetCollectStore) BaseCacheRecords.getInstance(PicSetCollectStore.class);
    }

    @Override
    public List<FavImgSetEntity> getAll() {
        if (AppSettings.isFirstGetPicSet()) {
            // The import replaces every stored record. It repeats on each getAll call for as long
            // as AppSettings keeps returning true.
            replaceAll(FavoritesStore.getFavImgSets(MyApplication.getInstance()));
        }
        return super.getAll();
    }
}

/*
 * Keeps the list of collected forum threads in a cache record store, reached through the instance
 * that BaseCacheRecords returns for this class. Every public method is static and goes through
 * getCache. When AppSettings reports a first load, the list is built from the favourites in
 * FavoritesStore, converted to thread entities and written over the cache. Later loads read the
 * cache as stored. Adds, removals and membership checks act on that same store.
 */
package com.netease.cain.forum.detail;

import android.content.Context;

import com.netease.cain.cache.BaseCacheRecords;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.bbs.FavThreadEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.prefs.FavoritesStore;

import java.util.ArrayList;
import java.util.List;

public class CollectedThreadCache extends BaseCacheRecords<ForumThreadEntity> {

    private static final String TAG = CollectedThreadCache.class.getSimpleName();
    private static final String CACHE_DIR = StoragePaths.THREAD_COLLECT_DIR;

    /**
     * Every static method below reaches the store through this lookup, keyed by this class.
     */
    private static CollectedThreadCache getCache() {
        return (CollectedThreadCache) BaseCacheRecords.getInstance(CollectedThreadCache.class);
    }

    @Override
    protected String getStoreName() {
        return "CACHE_COLLECTED_THREAD";
    }

    @Override
    protected String getDirectory() {
        return CACHE_DIR;
    }

    public static List<ForumThreadEntity> loadThreads(Context context) {

        // On a first load, each favourite is converted with fav2ForumThread in its original order,
        // and the result replaces whatever the cache held.
        if (AppSettings.isCollectedThreadFirstLoad()) {
            List<FavThreadEntity> favThreadEntities = FavoritesStore.getFavThreads(context);
            List<ForumThreadEntity> result = new ArrayList<>();
            for (FavThreadEntity favThreadEntity : favThreadEntities) {
                result.add(ForumThreadEntity.fav2ForumThread(favThreadEntity));
            }
            getCache().replaceAll(result);
            return result;
        } else {
            List<ForumThreadEntity> all = getCache().getAll();
            return all;
        }
    }

    public static void saveThreads(List<ForumThreadEntity> threadEntities) {
        getCache().replaceAll(threadEntities);
    }

    public static void addThread(ForumThreadEntity entity) {
        getCache().add(entity);
    }

    public static boolean removeThread(ForumThreadEntity entity) {
        // Returns whatever the cache's remove reports for this entity.
        return getCache().remove(entity);
    }

    public static boolean isCollected(ForumThreadEntity entity) {
        return getCache().contains(entity);
    }
}

/*
 * Keeps the persisted list of collected news in a BaseCacheRecords subclass and exposes static
 * helpers to read, replace, add, remove and test entries. loadCollectedNews decides where the list
 * comes from. While AppSettings reports a first load, it converts the older FavoritesStore news
 * favourites into NewsItemEntity records and replaces the store with them; otherwise it returns
 * the stored records. The ByTitle helpers build a temporary entity from a title and docid, so
 * whether one matches a stored record is decided by how the base store compares entities.
 */
package com.netease.cain.mine.news;

import com.netease.cain.cache.BaseCacheRecords;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.FavNewsEntity;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.prefs.FavoritesStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of collected news, persisted under StoragePaths.NEWS_COLLECT_DIR. Every static helper
 * goes through the one instance returned by getInstance.
 */
public class NewsCollectStore extends BaseCacheRecords<NewsItemEntity> {

    @Override
    protected String getStoreName() {
        return "collectedNewsRecord";
    }

    private static final String cacheKey = StoragePaths.NEWS_COLLECT_DIR;

    @Override
    protected String getDirectory() {
        return cacheKey;
    }

    /**
     * Private, so code outside this class reaches the store only through the static helpers.
     */
    private static NewsCollectStore getInstance() {
        return (NewsCollectStore) BaseCacheRecords.getInstance(NewsCollectStore.class);
    }

    public static List<NewsItemEntity> loadCollectedNews() {
        // Convert legacy favourite news entries into collect records
        List<NewsItemEntity> newsItemEntities;
        // On first load only title, docid and topicId carry over from each favourite; every other
        // field keeps its default.
        if (AppSettings.isCollectedNewsFirstLoad()) {
            newsItemEntities = new ArrayList<>();
            List<FavNewsEntity> list = FavoritesStore.getFavNewsList(MyApplication.getInstance().getBaseContext());
            for (FavNewsEntity item : list) {
                NewsItemEntity entity = new NewsItemEntity();
                entity.setTitle(item.title);
                entity.setDocid(item.docid);
                entity.setTopicId(item.topicId);
                newsItemEntities.add(entity);
            }
            // The converted list replaces the whole store and is also the value returned. An empty
            // favourites list therefore leaves an empty store.
            saveNews(newsItemEntities);
        } else {
            newsItemEntities = getInstance().getAll();
        }
        return newsItemEntities;
    }

    public static void saveNews(List<NewsItemEntity> newsItemEntities) {
        // Replaces rather than merges: any record missing from the given list is dropped.
        getInstance().replaceAll(newsItemEntities);
    }

    public static void addNews(NewsItemEntity newsItemEntity) {
        getInstance().add(newsItemEntity);
    }

    /**
     * Only title and docid are set, so topicId and the other fields stay unset on records added
     * this way.
     */
    public static void addNewsByTitle(String title, String docid) {
        NewsItemEntity entity = new NewsItemEntity();
        entity.setTitle(title);
        entity.setDocid(docid);
        addNews(entity);
    }

    public static boolean removeNews(NewsItemEntity newsItemEntity) {
        return getInstance().remove(newsItemEntity);
    }

    public static boolean removeNewsByTitle(String title, String docid) {
        NewsItemEntity entity = new NewsItemEntity();
        entity.setTitle(title);
        entity.setDocid(docid);
        // Returns whatever the base store's remove reports for this temporary entity.
        return getInstance().remove(entity);
    }

    public static boolean containsNews(NewsItemEntity newsItemEntity) {
        return getInstance().contains(newsItemEntity);

    }

    public static boolean containsNewsByTitle(String title, String docid) {
        NewsItemEntity entity = new NewsItemEntity();
        entity.setTitle(title);
        entity.setDocid(docid);
        return containsNews(entity);
    }
}

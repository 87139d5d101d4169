/*
 * Remembers which article ids were opened, as one string list shared by all users; markRead and
 * isRead go through the single instance in the base registry.
 */
package com.netease.cain.cache;

import com.netease.cain.constants.StoragePaths;

/**
 * 文章已读记录
 */
public class NewsReadRecords extends BaseCacheRecords<String> {

    private static final String storeDirectory = StoragePaths.NEWS_READ_DIR;

    private static NewsReadRecords getInstance() {
        return (NewsReadRecords) BaseCacheRecords.getInstance(NewsReadRecords.class);
    }

    /**
     * Package-private, and reached reflectively by the base getInstance.
     */
    NewsReadRecords() {
    }

    @Override
    protected String getStoreName() {
        return "NEWS_READ_IDS";
    }

    @Override
    protected String getDirectory() {
        return storeDirectory;
    }

    public static void markRead(String newsId) {
        getInstance().add(newsId);
    }

    public static boolean isRead(String newsId) {
        return getInstance().contains(newsId);
    }

}

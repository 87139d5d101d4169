/*
 * Keeps the list of read forum threads, shared across users, and offers static helpers over the
 * instance in the base registry.
 */
package com.netease.cain.cache;

import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.helper.MiscUtils;

import java.util.List;

/**
 * 帖子已读记录
 */
public class ThreadReadRecords extends BaseCacheRecords<ForumThreadEntity> {

    private static final String storeDirectory = StoragePaths.THREAD_READ_DIR;

    @Override
    protected String getStoreName() {
        return "THREAD_READ_RECORD";
    }

    @Override
    protected String getDirectory() {
        return storeDirectory;
    }

    /**
     * The base constructor has already loaded from disk; when the first-load flag is set, the
     * loaded list is overwritten with MiscUtils' thread list and saved.
     */
    ThreadReadRecords() {
        if (AppSettings.isFirstLoadThreadReadRecord()) {
            replaceAll(MiscUtils.getBbsThreadList(MyApplication.getInstance()));
        }
    }

    private static BaseCacheRecords getInstance() {
        return BaseCacheRecords.getInstance(ThreadReadRecords.class);
    }

    /**
     * Matching uses ForumThreadEntity.equals, because contains and add rely on list equality.
     */
    public static boolean isRead(ForumThreadEntity threadId) {
        return getInstance().contains(threadId);
    }

    public static List<ForumThreadEntity> getReadThreads() {
        return getInstance().getAll();
    }

    public static void markRead(ForumThreadEntity threadId) {
        getInstance().add(threadId);
    }
}

/*
 * Sums and empties the app's internal and external cache directories. The size is a recursive walk
 * over files. Clearing is handed to FileUtils2 once per directory; any IOException is printed and
 * ignored, so the second directory is still cleared.
 */
package com.netease.cain.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 应用缓存（内部 cacheDir 与外部 externalCacheDir）的大小统计与清理
 */
public class CacheManager {

    /**
     * 两个缓存目录下所有文件的字节数
     */
    public static long getCacheSize(Context context) {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    /**
     * 清空两个缓存目录的内容，目录本身保留
     */
    public static void clearCache(Context context) {
        clearDirectory(context.getCacheDir());
        clearDirectory(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // A null directory counts as zero, as when getExternalCacheDir returns null because
        // external storage is unavailable.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clearDirectory(File dir) {
        try {
            FileUtils2.clearDirectory(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

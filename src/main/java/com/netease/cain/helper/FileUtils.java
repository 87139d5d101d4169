/*
 * Resolves a Uri to a filesystem path by its scheme. File Uris and Uris with no scheme give their
 * path directly, content Uris are looked up through the ContentResolver, and any other scheme
 * gives null.
 */
package com.netease.cain.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件路径工具
 */
public class FileUtils {

    /**
     * Uri 对应的本地文件路径：file:// 直接取路径，content:// 从媒体库查 DATA 列；查不到返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // The provider may not offer the DATA column; the index is then -1 and the
                    // path stays null.
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path;
    }
}

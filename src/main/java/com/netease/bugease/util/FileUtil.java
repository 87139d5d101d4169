/*
 * Finds the screenshot folder, creating it when it is missing, and deletes the files in a folder
 * whose paths are not in a keep list.
 */
package com.netease.bugease.util;

import android.content.Context;

import java.io.File;
import java.util.List;

public class FileUtil {

    /**
     * 截图目录：应用的外部文件目录（没有时用内部目录）下的 bugease/screenshot
     */
    public static File getScreenshotDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "bugease/screenshot");
        // The result of mkdirs is not checked; it returns false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * 删除目录中除 keep 所列路径以外的文件
     */
    public static void cleanDirectory(File dir, List<String> keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Paths are compared as exact strings, so entries in keep must be built the same way
            // as dir's listing. Subfolders are never deleted.
            if (file.isFile() && !keep.contains(file.getPath())) {
                file.delete();
            }
        }
    }
}

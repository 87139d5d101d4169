/*
 * Callback contract for an upload: one method reports a saved bitmap with its paths and a tip, and
 * the other reports per-file percent progress.
 */
package com.netease.cain.retrofit.progress;

import android.graphics.Bitmap;

public interface UploadListener {
    void onImageSaved(Bitmap bitmap, String path, String uploadUrl,String tip);

    void onFileProgress(String urlString,String uploadUrl,float percent);
}

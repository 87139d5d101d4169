/*
 * Callback contract for a download: it reports fractional progress, then hands over a bitmap
 * together with a path.
 */
package com.netease.cain.retrofit.progress;

import android.graphics.Bitmap;

public interface DownloadListener2 {
    void onPercent(float percent);

    void onImageReady(Bitmap bitmap, String path);
}

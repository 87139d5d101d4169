/*
 * Default upload callback that only logs: failures with their status and body, and progress as
 * written/total with a percentage, or -1 when the total is not positive.
 */
package com.netease.filepicker;

import android.util.Log;

public class UploadCallback {
    public static final String LOG_TAG = "FilePickerClient";

    public void onFailure(int statusCode, String responseBody) {
        Log.d(LOG_TAG, "onFailure " + statusCode);
        Log.d(LOG_TAG, responseBody);
    }

    public void onProgress(int bytesWritten, int totalSize) {
        Log.v(LOG_TAG, String.format("Progress %d from %d (%2.0f%%)",
                bytesWritten, totalSize, (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1));
    }
}

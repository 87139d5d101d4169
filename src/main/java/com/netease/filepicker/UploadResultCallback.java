/*
 * Adds a success hook that logs the status and returned url.
 */
package com.netease.filepicker;

import android.util.Log;

public class UploadResultCallback extends UploadCallback {

    public void onSuccess(int statusCode, String url) {
        Log.d(LOG_TAG, String.format("onSuccess %d %s", statusCode, url));
    }

}

/*
 * Adds a post variant that first makes the response handler the progress-reporting entity's
 * handler. The same handler then receives both the upload progress messages and the final
 * response.
 */
package com.netease.filepicker;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class FilePickerHttpClient extends AsyncHttpClient {
    public RequestHandle postWithProgress(Context context, String url, Header[] headers, ProgressInputStreamEntity entity,
            String contentType, ResponseHandlerInterface responseHandler) {
        entity.setProgressHandler(responseHandler);
        return post(context, url, headers, (HttpEntity) entity, contentType, responseHandler);
    }
}

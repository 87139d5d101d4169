package com.netease.filepicker;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.k;
import com.loopj.android.http.l;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class FilePickerHttpClient extends AsyncHttpClient {
    public k postWithProgress(Context context, String url, Header[] headers, ProgressInputStreamEntity entity,
            String contentType, l responseHandler) {
        entity.setProgressHandler(responseHandler);
        return a(context, url, headers, (HttpEntity) entity, contentType, responseHandler);
    }
}

/*
 * Uploads a file or stream as a POST to a per-product new-file URL on the file-picker service,
 * sending the token as the Authorization header. The JSON response handler forwards progress, the
 * returned url and failures to an UploadResultCallback. An unparsable success body is turned into
 * a 500 failure.
 */
package com.netease.filepicker;

import android.content.Context;
import android.util.Log;

import com.netease.cain.constants.GameConfig;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    private String newFileUrl;
    private String fileUrl;
    private FilePickerHttpClient client;
    private String productId;

    /**
     * isDev switches to the test base URL; both endpoints are built once here, e.g. productId
     * "abc" gives newFileUrl = base + "abc/file/new/".
     */
    public FileUploader(String productId, boolean isDev) {
        this.productId = productId;
        String baseUrl = GameConfig.filePickerUrl;   //正式地址
        if(isDev)       //测试地址
            baseUrl = GameConfig.filePickerDevUrl;
        newFileUrl = baseUrl + productId + "/file/new/";
        fileUrl = baseUrl + productId + "/file/";
        this.client = new FilePickerHttpClient();
    }

    public void uploadFile(Context context, String token, File file, final UploadResultCallback callback)
            throws FileNotFoundException {
        // Throws FileNotFoundException before any request is made if the file can't be opened;
        // file.length() becomes the entity's declared byte count.
        FileInputStream fs = new FileInputStream(file);
        uploadStream(context, token, fs, file.length(), callback);
    }

    public void uploadStream(Context context, String token, InputStream targetStream, long length, final UploadResultCallback callback) {
        Header[] headers = new Header[] {
                new BasicHeader("Authorization", token)
        };
        // The length is narrowed to int for the entity, which reads at most that many bytes from
        // the stream.
        ProgressInputStreamEntity entity = new ProgressInputStreamEntity(targetStream, (int)length);

        // No content type is passed; postWithProgress makes this handler the entity's progress
        // handler, which is how onProgress below gets called during the write.
        client.postWithProgress(context, newFileUrl, headers, entity, null, new JsonHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Byte counts are narrowed to int to match the callback's signature.
                callback.onProgress((int) bytesWritten, (int) totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing url field makes get throw JSONException, which is routed to the
                    // string onFailure with status 500 and a fixed message.
                    String url = (String) response.get("url");
                    callback.onSuccess(statusCode, url);
                } catch (JSONException e) {
                    Log.d("FilePickerClient", response.toString());
                    onFailure(500, headers,
                            "无法解析服务器返回的json",
                            e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable e, JSONObject errorResponse) {
                // A null error body is passed on as null, not as the text "null".
                callback.onFailure(statusCode, errorResponse != null ? errorResponse.toString() : null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailure(statusCode, responseString);
            }

        });
    }
}

/*
 * Wraps OkHttp for GET, form POST, file download and multipart upload, all run on clients built
 * once in the static block. The plain client holds a shared disk cache, 30-second timeouts, a
 * logging interceptor and the PersistentCookieJar singleton; the intercepted client is derived
 * from it and adds CacheInterceptor. Each public request method checks the URL, builds a Call
 * through buildGetCall, buildPostCall or its own multipart body, and then either executes it on
 * the caller's thread or enqueues it. download chains onto getAsync and reports progress,
 * completion and failure through DownloadCallback.
 */
package com.netease.cain.retrofit;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.cain.common.MainHandler;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.retrofit.cache.CacheInterceptor;
import com.netease.cain.retrofit.progress.ProgressListener;
import com.netease.cain.retrofit.progress.ProgressRequestBody;
import com.netease.cain.retrofit.progress.ProgressResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtils {

    /**
     * Disk location of the response cache shared by both clients; the path comes from
     * StoragePaths.
     */
    private static final File cacheDir = new File(StoragePaths.HTTP_CACHE_DIR);

    private static final OkHttpClient client;
    private static final OkHttpClient interceptedClient;

    static {
        // The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes; both clients use it because
        // the second is derived from the first.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024); // 10M cache
        // No setLevel call is made, so the interceptor keeps the library's default level.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Connect, write and read each time out after 30 seconds, failed connections are retried,
        // and cookies go through the process-wide PersistentCookieJar singleton.
        client = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(interceptor)
                .cookieJar(PersistentCookieJar.getInstance())
                .build();

        // newBuilder copies this configuration, including the cache, cookie jar and logging
        // interceptor, and then appends CacheInterceptor after it; the plain client stays without
        // it.
        interceptedClient = client.newBuilder()
                .addInterceptor(new CacheInterceptor())
                .build();
    }

    /**
     * Client carrying the extra CacheInterceptor; ServiceManager builds all of its Retrofit
     * instances on it.
     */
    public static OkHttpClient getInterceptedClient() {
        return interceptedClient;
    }

    /**
     * Returns a builder seeded from the plain client, so callers can derive variants that keep its
     * cache, timeouts and cookie jar without altering the shared instance.
     */
    public static OkHttpClient.Builder newClientBuilder() {
        return client.newBuilder();
    }

    // region GET

    public static Response getSync(final String url, List<Map.Entry<String, String>> params) throws IOException {
        // Defaults are no headers and isAutoUpdate false, which attaches FORCE_NETWORK.
        return getSync(url, params, null, false);
    }

    public static Response getSync(final String url, List<Map.Entry<String, String>> params,
                             List<Map.Entry<String, String>> headers, boolean autoUpdateCache) throws IOException {
        // A null or empty URL returns null instead of throwing; otherwise execute() blocks the
        // calling thread until the response arrives, and the caller owns the returned Response and
        // must close it.
        return TextUtils.isEmpty(url) ? null :
                buildGetCall(url, params, headers, autoUpdateCache).execute();
    }

    public static Call getAsync(final String url, final List<Map.Entry<String, String>> params, final Callback callback) {
        // Same defaults as the short getSync: no headers and a forced network fetch.
        return getAsync(url, params, null, false, callback);
    }

    public static Call getAsync(final String url, final List<Map.Entry<String, String>> params,
                             List<Map.Entry<String, String>> headers, boolean isAutoUpdate,
                             final Callback callback) {
        // An empty URL returns null without enqueueing anything, so callers must handle a null
        // Call.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Call call = buildGetCall(url, params, headers, isAutoUpdate);
        // A null callback is replaced by a no-op, so the request still runs and its result is
        // ignored; enqueued callbacks run on OkHttp's dispatcher threads, not the caller's.
        call.enqueue(callback == null ? new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        } : callback);
        return call;
    }

    private static Call buildGetCall(final String url, final List<Map.Entry<String, String>> params,
                                  List<Map.Entry<String, String>> headers, boolean isAutoUpdate) {
        // Parameter values go into the query string URL-encoded.
        String paramsUrl = appendParams(url, params);
        Request.Builder builder = new Request.Builder();
        // Headers are added with addHeader, so a repeated name yields repeated header lines rather
        // than one value replacing another.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // The isAutoUpdate flag only decides whether CacheControl.FORCE_NETWORK is attached to the
        // request.
        if (!isAutoUpdate) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        // paramsUrl is non-null here because both public callers reject an empty URL before
        // building the call.
        Request request = builder.url(paramsUrl).get().build();
        // Built on the plain client, so CacheInterceptor does not see these requests.
        return client.newCall(request);
    }

    // endregion

    // region POST

    public static Response postSync(final String url, final List<Map.Entry<String, String>> params) throws IOException {
        // Defaults are no headers and isAutoUpdate false, so the POST is forced to the network.
        return postSync(url, params, null, false);
    }

    public static Response postSync(final String url, final List<Map.Entry<String, String>> params, final List<Map.Entry<String, String>> headers, boolean isAutoUpdate) throws IOException {
        return TextUtils.isEmpty(url) ? null :
                buildPostCall(url, params, headers, isAutoUpdate).execute();
    }

    public static void postAsync(final String url, final List<Map.Entry<String, String>> params, final Callback callback) {
        postAsync(url, params, null, false, callback);
    }

    public static void postAsync(final String url, final List<Map.Entry<String, String>> params, final List<Map.Entry<String, String>> headers,
                                 boolean isAutoUpdate, final Callback callback) {
        // An empty URL is ignored without any signal, and because nothing is returned the caller
        // gets no Call to cancel.
        if (!TextUtils.isEmpty(url)) {
            final Callback responseCallback = callback == null ? new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {

                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {

                }
            } : callback;

            buildPostCall(url, params, headers, isAutoUpdate).enqueue(responseCallback);
        }
    }

    private static Call buildPostCall(final String url, final List<Map.Entry<String, String>> params,
                                   final List<Map.Entry<String, String>> headers, boolean isAutoUpdate) {
        // Form fields skip entries whose key or value is empty: [a=1, b=""] sends only a=1, and
        // null or empty params give an empty form body.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> param : params) {
                final String key = param.getKey();
                final String value = param.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    formBuilder.add(param.getKey(), param.getValue());
                }
            }
        }
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        // Same cache rule as GET: unless isAutoUpdate is set, the request carries FORCE_NETWORK.
        if (!isAutoUpdate) {
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }
        // This is added after the caller's headers with addHeader, which appends, so a
        // caller-supplied User-Agent is sent alongside this one.
        requestBuilder.addHeader("User-Agent", "iplay_app_android;");
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();
        return client.newCall(request);
    }

    // endregion

    // region DOWNLOAD

    public static Call download(final String url, final File toFile, final DownloadCallback callback) {
        // Rides on getAsync with no params and isAutoUpdate false, so downloads always bypass the
        // cache; the returned Call is null when url is empty.
        return HttpUtils.getAsync(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFail(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers status codes 200 to 299; any other code gets its response
                // closed to free the connection and is then reported as a failure.
                if (response.isSuccessful()) {

                    // The body is wrapped in ProgressResponseBody with callback as its
                    // ProgressListener, so progress can be reported while the copy below reads the
                    // stream.
                    response = response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), callback, call))
                            .build();
                    try {
                        // Writes the whole body to toFile, replacing any existing content, since
                        // FileOutputStream opens without append.
                        FileUtils2.copyStream(response.body().byteStream(), new FileOutputStream(toFile));
                    } catch (IOException e) {
                        // The failure is reported before the exception is rethrown out of
                        // onResponse.
                        notifyFail(call);
                        throw e;
                    }

                    // IO Success!
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reached only after the copy returns; unlike notifyFail, this path
                            // does not check whether the call was cancelled before posting.
                            callback.onComplete();
                        }
                    });

                } else {
                    // If Server response Fail
                    response.close();
                    notifyFail(call);
                }
            }

            // Shared by the transport failure, copy failure and bad status paths, so all three
            // report to the caller the same way through MainHandler.post.
            private void notifyFail(Call call) {
                // No onFail is posted when call is null or call.isCanceled() returns true.
                if (call != null && !call.isCanceled()) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds completion and failure notices to ProgressListener's progress reporting; download
     * delivers both through MainHandler.post.
     */
    public interface DownloadCallback extends ProgressListener {

        /**
         * If file saved succeed.
         */
        void onComplete();

        /**
         * If file saved fail.
         */
        void onFail();
    }

    // endregion

    // region UPLOAD

    public static Response upload(String url, List<Map.Entry<String, String>> nameValues,
                            List<Map.Entry<String, File>> filePairs) throws IOException {
        // With no progress listener and no callback, this overload runs the upload synchronously.
        return upload(url, nameValues, filePairs, null, null);
    }

    public static Response upload(String url, List<Map.Entry<String, String>> nameValues,
                            List<Map.Entry<String, File>> filePairs,
                            ProgressListener listener, Callback callback) throws IOException {
        // An empty URL returns null before any body is built.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Text parts use the same filter as form posts: an entry whose key or value is empty
            // is dropped.
            if (nameValues != null && !nameValues.isEmpty()) {
                for (Map.Entry<String, String> pair : nameValues) {
                    final String key = pair.getKey();
                    final String value = pair.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.addFormDataPart(key, value);
                    }
                }
            }

            if (filePairs != null && !filePairs.isEmpty()) {
                for (Map.Entry<String, File> pair : filePairs) {
                    String key = pair.getKey();
                    File file = pair.getValue();
                    // A file part needs a non-empty key and an existing file that is not a
                    // directory; other entries are skipped without error, so the request can carry
                    // fewer parts than were passed.
                    if (!TextUtils.isEmpty(key) && file != null && file.exists() && !file.isDirectory()) {
                        String fileName = file.getName();
                        // The part's filename is the file's own name, and its media type is
                        // guessed from that name.
                        builder.addFormDataPart(key, fileName,
                                RequestBody.create(
                                        guessMediaType(fileName),
                                        file
                                ));
                    }
                }
            }

            // 绑定进度监听器
            MultipartBody body = builder.build();
            RequestBody requestBody;
            // With a listener, the multipart body is handed to ProgressRequestBody together with
            // the listener, and that wrapper is what gets posted.
            if (listener != null) {
                requestBody = new ProgressRequestBody(body, listener);
            } else {
                requestBody = body;
            }

            // 构建Request
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url)
                    .post(requestBody);
            Request request = requestBuilder.build();

            // 执行请求
            Call call = client.newCall(request);
            Response response = null;
            // Without a callback the call runs synchronously and its Response is returned for the
            // caller to close; with one, the call is enqueued and null is returned, so the result
            // arrives only through the callback.
            if (callback == null) {
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                };
                response = call.execute();
            } else {
                call.enqueue(callback);
            }
            return response;
        }
    }

    // endregion

    // region UTILS

    /**
     * 在URL后面拼接参数
     *
     * @param url    URL
     * @param params 待拼接到URL后面的参数
     * @return 拼接成功后的URL
     */
    public static String appendParams(String url, List<Map.Entry<String, String>> params) {
        // Values are URL-encoded. Example: "/p" with [a=1, b=""] gives "/p?a=1", and "/p?x=0" with
        // [a=1] gives "/p?x=0&a=1".
        if (TextUtils.isEmpty(url)) {
            // An empty URL yields null, which callers passing the result on must check.
            return null;
        } else if (params == null || params.isEmpty()) {
            return url;
        } else {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            // Keys are appended as given; only values pass through Uri.encode.
            for (Map.Entry<String, String> param : params) {
                final String key = param.getKey();
                final String value = param.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sb.append(key)
                            .append("=")
                            .append(Uri.encode(value))
                            .append("&");
                }
            }

            // 尾部&删除
            if (sb.lastIndexOf("&") == sb.length() - 1) {
                // Only a trailing & is removed: "/p?x=0" with [b=""] ends as "/p?x=0", while "/p"
                // with [b=""] keeps the bare "?" and gives "/p?".
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    /**
     * Try to guess the file's MediaType according to the postfix of the file.
     * If guess fail, "application/octet-stream" will be taken.
     *
     * @param url Path of the file.
     * @return MediaType
     */
    private static MediaType guessMediaType(String url) {
        // getContentTypeFor returns null for names it cannot map, which the empty check also
        // catches.
        final String type = URLConnection.getFileNameMap().getContentTypeFor(url);
        return MediaType.parse(TextUtils.isEmpty(type) ? "application/octet-stream" : type);
    }

    // endregion

}

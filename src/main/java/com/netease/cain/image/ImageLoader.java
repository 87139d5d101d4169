/*
 * Loads remote images through one shared Picasso instance. Its downloads run on an OkHttp client
 * whose disk cache is sized from the storage volume, and a network interceptor reports byte
 * progress per request URL. Progress goes to every registered UploadListener, with the tag that
 * loadWithTag stored for that URL, and to the DownloadListener2 that loadWithCallback stored for
 * it. Both maps are keyed by the exact URL string. loadWithCallback and loadWithTag load into
 * Targets and report the path of the cache entry file. The display overloads funnel into the
 * eight-argument display, which rewrites the URL, may force cache-only loading, and binds an
 * ImageView.
 */
package com.netease.cain.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.retrofit.progress.DownloadListener2;
import com.netease.cain.retrofit.progress.PicassoDownloader;
import com.netease.cain.retrofit.progress.ProgressListener;
import com.netease.cain.retrofit.progress.ProgressResponseBody;
import com.netease.cain.retrofit.progress.UploadListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built loader.
     */
    private static volatile ImageLoader instance;
    /**
     * Static, so one value governs every display call. It is first set from the wifi-only setting
     * when the singleton is built.
     */
    private static boolean offlineMode = false;

    private Picasso picasso;
    private Context context;
    private Cache cache;
    /**
     * Copy-on-write so the interceptor can iterate on OkHttp threads while listeners are added or
     * removed.
     */
    private List<UploadListener> progressListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a request URL to the caller's tag for progress reports. A URL never passed to
     * loadWithTag yields a null tag.
     */
    private Map<String, String> urlTags = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Maps a request URL to its loadWithCallback listener. A second call with the same URL
     * replaces the first listener; the entry is removed once the Target finishes.
     */
    private Map<String, DownloadListener2> imageCallbacks = Collections.synchronizedMap(new HashMap<String, DownloadListener2>());
    // Picasso holds targets weakly, so a pending Target is kept here until it has loaded or failed.
    private List<Target> pendingTargets = new ArrayList<>();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) instance = new ImageLoader();
            }
        }

        return instance;
    }

    private ImageLoader() {
        // The application context lets the long-lived singleton avoid holding an Activity.
        context = MyApplication.getInstance().getApplicationContext();

        // Picassoのインスタンスをセットアップ
        Picasso.Builder builder = new Picasso.Builder(context);
        // イメージキャッシュディレクトリ
        File cacheDir = new File(StoragePaths.PICASSO_CACHE_DIR);
        cache = new Cache(cacheDir, calculateCacheSize(cacheDir));

        // 用OkHttp下载图片，几个目的:
        // 首先添加cache，方便存取
        // 之后通过Interceptor获取下载进度
        OkHttpClient okclient = HttpUtils.newClientBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        // The response is fetched first so its body can be wrapped. As a network
                        // interceptor it only sees real network responses, so OkHttp cache hits
                        // report no progress.
                        Response originalResponse = chain.proceed(request);
                        final String origUrl = request.url().toString();

                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), new ProgressListener() {
                                    @Override
                                    public void onProgress(long total, long cur) {
                                        // Float division: 250 of 1000 bytes gives 0.25.
                                        float progress = (float) cur / total;
                                        for (UploadListener listener : progressListeners) {
                                            listener.onFileProgress(urlTags.get(origUrl), origUrl, progress);
                                        }

                                        DownloadListener2 cb = imageCallbacks.get(origUrl);
                                        if (cb != null) {
                                            cb.onPercent(progress);
                                        }
                                    }
                                })).build();
                    }
                })
                .cache(cache)
                .dispatcher(new Dispatcher())
                .build();

        // Routes Picasso's fetches through this client, so its cache and interceptor apply to
        // every load.
        builder.downloader(new PicassoDownloader(okclient));
        picasso = builder.build();

        setOfflineMode(AppSettings.isDownloadImgOnlyWifi());
    }

    public void addProgressListener(UploadListener listener) {
        if (listener != null)
            progressListeners.add(listener);
    }

    public void removeProgressListener(UploadListener listener) {
        if (listener != null)
            progressListeners.remove(listener);
    }

    /**
     * Aims for 2% of the volume, clamped between 10 MB and 500 MB. A 32 GB volume gives about 655
     * MB, capped to 500 MB; a 200 MB volume gives 4 MB, raised to 10 MB. If StatFs rejects the
     * path, the 10 MB default stands.
     */
    static long calculateCacheSize(File dir) {
        long size = 10 * 1024 * 1024; // 10 MB
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The cast keeps the block-count-times-block-size product in long arithmetic, so large
            // volumes don't overflow int.
            long available = (((long) statFs.getBlockCount()) * statFs.getBlockSize());
            // 默认使用2%的存储空间
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        return Math.max(Math.min(size, 500 * 1024 * 1024), 10 * 1024 * 1024);
    }

    public static void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    /**
     * イメージをダウンロードするURLを改変
     */
    public static String rewriteUrl(String url) {
        // The pattern and replacement come from settings and apply only when the whole URL
        // matches. A bad pattern or a null value throws, which is swallowed, and the URL comes
        // back unchanged.
        String regex = AppSettings.getImgFindReg();
        String replace = AppSettings.getImgReplaceReg();
        try {
            if (Pattern.matches(regex, url))
                url = url.replaceAll(regex, replace);
        } catch (Exception ignored) {
        }
        return url;
    }

    public void loadWithCallback(final String url, final DownloadListener2 listener) {
        // An empty URL or a null listener is dropped silently; no callback ever fires.
        if (TextUtils.isEmpty(url) || listener == null) return;
        // Registered before the load starts so the interceptor can find the listener for progress.
        imageCallbacks.put(url, listener);

        // イメージのプロパティでダウンロード完了を返す
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                // 总算加载成功，获取cache的真实路径，返回给调用方
                String key = Cache.key(HttpUrl.parse(url));
                // The reported path is <key>.1 inside PICASSO_CACHE_DIR. If no such file exists, the
                // listener gets a null bitmap and an empty path instead.
                String fileKey = key + ".1";
                File cached = new File(StoragePaths.PICASSO_CACHE_DIR, fileKey);
                if (cached.exists()) {
                    listener.onImageReady(bitmap, cached.getAbsolutePath());
                } else {
                    // 出错了
                    listener.onImageReady(null, "");
                }

                // 回调完了后需要删除
                imageCallbacks.remove(url);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                // On failure the listener gets a null bitmap and an empty path.
                listener.onImageReady(null, "");
                imageCallbacks.remove(url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // イメージキャッシュをバイパス
        RequestCreator picassoCreator = picasso.load(url);
        // Skipping the memory cache sends every call through the downloader, whose OkHttp cache
        // holds the file reported on success.
        picassoCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        // Added before into() so the Target stays strongly reachable while Picasso holds it
        // weakly.
        pendingTargets.add(target);
        picassoCreator.into(target);
    }

    /**
     * 载入图片，请求进度返回时，会用tag作为参数，用于在listener中用tag做判断。
     *
     * @param tag
     * @param url
     */
    public void loadWithTag(final String tag, final String url) {
        // Stored first so progress reports for this URL carry the tag.
        urlTags.put(url, tag);

        // イメージのプロパティでダウンロード完了を返す
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                // 总算加载成功，获取cache的真实路径，返回给调用方
                String key = Cache.key(HttpUrl.parse(url));
                String fileKey = key + ".1";
                File cached = new File(StoragePaths.PICASSO_CACHE_DIR, fileKey);
                // Listeners hear of success only when the cache file exists; otherwise nobody is
                // told.
                if (cached.exists()) {
                    for (UploadListener listener : progressListeners) {
                        listener.onImageSaved(bitmap, tag, url, cached.getAbsolutePath());
                    }
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                for (UploadListener listener : progressListeners) {
                    // On failure each listener gets a null bitmap and an empty path.
                    listener.onImageSaved(null, tag, url, "");
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // イメージキャッシュをバイパス
        RequestCreator picassoCreator = picasso.load(url);
        picassoCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        pendingTargets.add(target);
        picassoCreator.into(target);
    }

    /**
     * イメージの読み込み、キャッシュ

     * @param url         URL
     * @param destView    destination
     * @param noFade      フェードアウトなしか否か
     * @param noPlaceholder 不设定Placeholder图
     * @param tf          イメージ編集フィルタ
     * @param cb          読み込み後のコールバック
     * @param placeholder 前景図
     * @param error       エラー時の表示図
     */
    public void display(String url, ImageView destView, boolean noFade, boolean noPlaceholder, Transformation tf, Callback cb, Drawable placeholder, Drawable error) {
        // URLが空ならエラー時の表示図を表示する
        if (TextUtils.isEmpty(url)) {
            // The error drawable may be null, which clears the view. Picasso is not called.
            destView.setImageDrawable(error);
            return;
        }

        // Rewritten before loading, so Picasso and the disk cache key on the rewritten URL.
        url = rewriteUrl(url);
        RequestCreator picassoCreator = picasso.load(url);
        // オフライン使用
        if (offlineMode && !DeviceInfo.isWifiConnected()) {
            // Applies only when the wifi-only setting is on and wifi is down. The load is then
            // served from cache alone, and a cache miss fails.
            picassoCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }

        // フェードアウトなし
        if (noFade) {
            picassoCreator.noFade();
        }

        if (noPlaceholder) {
            picassoCreator.noPlaceholder();
        }

        // 编辑图片
        if (tf != null) {
            picassoCreator.transform(tf);
        }
        // 化粧板を設定する
        if (null != placeholder) {
            picassoCreator.placeholder(placeholder);
        }
        // エラー時の表示図を設定する
        if (null != error) {
            picassoCreator.error(error);
        }

        // callbackと共に
        if (cb != null) {
            // The callback hears of success or error after the view is set.
            picassoCreator.into(destView, cb);
        } else {
            picassoCreator.into(destView);
        }
    }

    /**
     * リモート图片を読み込んで所定のViewに設定する
     * 图片加载失败的情况下不显示图片，也不显示placeholder图。
     *
     * @param source   リモートの画像のアドレス
     * @param destView 表示先のView
     */
    public void display(String source, ImageView destView) {
        // Uses no fade, no placeholder and no error drawable, so a failed load shows nothing.
        display(source, destView, true, true, null, null, null, null);
    }

    public void display(String source, ImageView destView, boolean noFade, boolean noPlaceholder) {
        display(source, destView, noFade, noPlaceholder, null, null, null, null);
    }

    /**
     * リモート图片を読み込んで所定のViewに設定する
     *
     * @param source      リモートの画像のアドレス
     * @param target      表示先のView
     * @param placeholder 不显示图片时设置的图
     * @param error       图片错误时显示的图
     */
    public void display(String source, ImageView target, Drawable placeholder, Drawable error) {
        // Picasso refuses a placeholder after noPlaceholder, so noPlaceholder only goes with none.
        display(source, target, true, placeholder == null, null, null, placeholder, error);
    }

    /**
     * 編集フィルタとコールバック付きで読み込む
     */
    public void display(String source, ImageView target, Drawable placeholder, Transformation transformation,
                        Callback callback) {
        // The placeholder also serves as the error drawable; noPlaceholder only without one.
        display(source, target, true, placeholder == null, transformation, callback, placeholder, placeholder);
    }

    public void display(String source, ImageView target, Drawable placeholder) {
        // The same drawable serves as both placeholder and error image.
        display(source, target, placeholder, placeholder);
    }

    public void display(String source, ImageView target, int placeholder) {
        // The resource id is resolved with the application context's resources.
        display(source, target, context.getResources().getDrawable(placeholder));
    }

    /**
     * 編集フィルタとコールバック付きで読み込む
     */
    public void display(String source, ImageView target, int placeholder, Transformation transformation, Callback callback) {
        display(source, target, context.getResources().getDrawable(placeholder), transformation, callback);
    }

    /**
     * 編集フィルタ付きで読み込む
     */
    public void display(String source, ImageView target, int placeholder, Transformation transformation) {
        // Passes a null callback.
        display(source, target, placeholder, transformation, null);
    }

    public void display(String source, ImageView target, int placeholder, Callback callback) {
        // Passes no transformation.
        display(source, target, placeholder, null, callback);
    }

    public void display(String source, ImageView target, Callback callback) {
        // A null placeholder leads to noPlaceholder, with no error drawable either.
        display(source, target, null, null, callback);
    }

    /**
     * fileキャッシュをクリア
     */
    public void clearCache() {
        try {
            // Deletes only the files in the disk cache directory. Picasso's memory cache is
            // untouched.
            FileUtils2.clearDirectory(new File(StoragePaths.PICASSO_CACHE_DIR));
        } catch (IOException e) {
            // A failure is only printed; callers are not told.
            e.printStackTrace();
        }
    }

    /**
     * 指定URLのmemoryキャッシュをクリア
     */
    public void invalidate(String url) {
        // Drops Picasso's in-memory entries for this URL only; the disk cache stays. display
        // caches under the rewritten URL, so that form is the one to pass.
        picasso.invalidate(url);
    }
}

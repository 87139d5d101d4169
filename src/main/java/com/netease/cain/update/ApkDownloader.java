/*
 * Downloads an update package through the system DownloadManager as one shared instance, and
 * reports start, progress, success and failure to registered listeners. startDownload refuses to
 * begin while this instance is busy, or while the download whose id was saved last time is still
 * pending, paused or running. Otherwise it enqueues a request, saves the new id and registers a
 * content observer on the downloads provider. Each provider change re-queries the current id on
 * the main thread and turns its status into listener calls. Success and failure both end in
 * cleanup, which unregisters the observer and clears the busy flag, once per download.
 */
package com.netease.cain.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.cain.R;
import com.netease.cain.common.DownloadProviderHelper;
import com.netease.cain.common.Logger;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkDownloader extends DownloadProviderHelper {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ApkDownloader instance = null;

    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadManager downloadManager;
    private DownloadObserver observer;
    private Context context;
    private boolean downloading;
    /**
     * Long.MIN_VALUE means no download has been enqueued yet; getLastDownloadId uses the same
     * sentinel.
     */
    private long downloadId = Long.MIN_VALUE;
    /**
     * Makes cleanup idempotent: success, failure and the early-failure path in startDownload can
     * each reach it, but only the first call per download unregisters the observer and clears
     * downloading.
     */
    private boolean cleanedUp = false;

    /**
     * Listeners are notified in registration order; addListener rejects duplicates.
     */
    private List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

    public static interface DownloadListener2 {
        public void onStart();

        public void onProgress(float progress);

        public void onSuccess();

        public void onFailed();
    }

    private ApkDownloader() {
        super();

        // The application context, not the caller's, is held for the life of the singleton and
        // used for the system service and for observer registration.
        context = MyApplication.getInstance().getApplicationContext();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A main-looper handler makes every onChange run on the main thread, and so
        // onDownloadChanged and the listener callbacks it triggers do too.
        observer = new DownloadObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * Stores the id as a string so a later process can check whether that download is still
     * active; storage errors are only printed.
     */
    private static void saveLastDownloadId(long id) {
        try {
            ObjectStore.getInstance(MyApplication.getInstance()).put("lastDownloadId", String.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Long.MIN_VALUE when nothing is stored or the stored text is not a valid long, and
     * canStartDownload treats that as no previous download.
     */
    private static long getLastDownloadId() {
        long result = Long.MIN_VALUE;

        String id = ObjectStore.getInstance(MyApplication.getInstance()).getAsString("lastDownloadId");
        if (!TextUtils.isEmpty(id)) {
            try {
                result = Long.valueOf(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean isDownloading() {
        return downloading;
    }

    // double check
    public static ApkDownloader getInstance() {
        // Lazily creates the single instance; the second null check inside the lock stops two
        // racing threads from each constructing one.
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadListener2 listener) {
        // Null and already-registered listeners are ignored, so each listener hears each event at
        // most once.
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void startDownload(Context context, Uri uri, boolean allowMobile) {
        // Only the busy check, the previous-download check and setting downloading run under the
        // lock, so a second concurrent call returns at once instead of enqueueing twice. The
        // context argument is used only for the settings dialog. Success is reported later by the
        // observer, and failure is reported here only when setup itself fails.
        synchronized (this) {
            if (downloading) {
                return;
            }

            if (!canStartDownload()) {
                return;
            }

            downloading = true;
        }

        // Reset for each attempt so cleanup can run again for this download after the previous
        // download already set it.
        cleanedUp = false;
        boolean result = true;

        String filePath = StoragePaths.getPath("updateFilePath");
        // An empty destination path counts as failure, and the download manager is never called.
        if (!TextUtils.isEmpty(filePath)) {
            Uri uri2 = Uri.fromFile(new File(filePath));
            // Passes the destination path to FileUtils2.removeDirectory before the new request
            // targets it.
            FileUtils2.removeDirectory(filePath);

            // When the download provider is disabled, no request is made and the user is offered a
            // shortcut to its settings instead.
            if (isDownloadProviderEnabled()) {
                try {
                    // Registered before enqueueing so no change from the new download is missed;
                    // true also delivers changes on descendant URIs.
                    this.context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // allowMobile widens the allowed networks from Wi-Fi only to Wi-Fi plus
                    // mobile.
                    if (allowMobile) {
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    } else {
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                    }
                    request.setDestinationUri(uri2);
                    request.setMimeType("application/vnd.android.package-archive");

                    // Only dev builds show a notification with a title and description; other
                    // builds hide it.
                    if (GameConfig.devMode) {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setTitle("凯恩之角客户端")
                                .setDescription("新版本的凯恩之角客户端");
                    } else {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    }

                    try {
                        // If enqueueing throws a SecurityException whose text mentions visibility,
                        // the request is retried once with visibility 3. Any other
                        // SecurityException is rethrown and reaches the outer catch as a failure.
                        downloadId = downloadManager.enqueue(request);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        if (e.toString().contains("visibility") && request != null && downloadManager != null) {
                            request.setNotificationVisibility(3);
                            downloadId = downloadManager.enqueue(request);
                        } else {
                            throw e;
                        }
                    }
                    // Saved right after enqueueing so canStartDownload, in this process or a later
                    // one, sees the active download.
                    saveLastDownloadId(downloadId);

                    // onStart fires only after the request is enqueued; any exception before this
                    // point skips it and leads to onFailed.
                    for (DownloadListener2 l : listeners) {
                        l.onStart();
                    }
                    result = true;
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            } else {
                result = false;

                CommonDialog.AlertBuilder builder = new CommonDialog.AlertBuilder(context);
                builder.setIcon(R.drawable.dialog_commonwarm).setContent(R.string.openDownloadServiceHint)
                        .setRightButton(R.string.gotoDownloadServiceSetting, new CommonDialog.ButtonListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                ApkDownloader.openDownloadProviderSettings();
                            }
                        })
                        .setLeftButton(R.string.cancel, null);

                builder.create().show();
            }
        } else {
            result = false;
        }

        // 只有在调用失败时才在此处通知改变状态，否则如果此时downloading属性会被设置为false，而如果在下载完成时也会有相同的处理，就有可能会连续2次改变downloading
        if (!result) {
            // Uses the same lock as onDownloadChanged, so the failure callbacks and the
            // downloading reset happen as one step.
            synchronized (this) {
                for (DownloadListener2 l : listeners) {
                    l.onFailed();
                }
                cleanup();
            }
        }
    }

    // 检查上一次的下载任务，如果没有都成功完成或者没有因为错误不能完成，则都不允许立即下载
    private boolean canStartDownload() {
        // Returns false only when the saved download is found pending, paused or running. No saved
        // id, no matching row, or a failed, successful or other status all allow a new download.
        // Example: a saved id whose row reports STATUS_RUNNING blocks startDownload until it
        // finishes or fails.
        boolean result = true;

        long lastDownloadId = getLastDownloadId();
        if (lastDownloadId != Long.MIN_VALUE) {
            DownloadManager dm = (DownloadManager) MyApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(lastDownloadId);
            Cursor cursor = dm.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(statusIndex);
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_RUNNING:
                        result = false;
                        break;
                    case DownloadManager.STATUS_FAILED:
                    case DownloadManager.STATUS_SUCCESSFUL:
                    default:
                        break;
                }
            }

            // The cursor is closed whether or not it had a row.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    private void onDownloadChanged() {
        // Reads the current status of downloadId and maps it to listener calls; paused and pending
        // produce no call.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusIndex);
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(reasonIndex);
            int titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            String title = cursor.getString(titleIndex);
            int sizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            long size = cursor.getLong(sizeIndex);
            int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long downloaded = cursor.getLong(downloadedIndex);

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // Progress is skipped while the total size is unknown or zero. Example: 256 of
                    // 1024 bytes gives onProgress(0.25f).
                    if (size <= 0) {
                        break;
                    }
                    for (DownloadListener2 l : listeners) {
                        l.onProgress((float) downloaded / size);
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // cleanup unregisters the observer, so it stops receiving provider changes for
                    // this download after success.
                    synchronized (this) {
                        for (DownloadListener2 l : listeners) {
                            l.onSuccess();
                        }
                        cleanup();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    // The failed entry is removed from the download manager before listeners are
                    // told, so the saved id no longer matches a row.
                    downloadManager.remove(downloadId);

                    synchronized (this) {
                        for (DownloadListener2 l : listeners) {
                            l.onFailed();
                        }
                        cleanup();
                    }
                    break;
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Clears downloading so startDownload accepts a new request. Every caller shown holds the
     * instance lock.
     */
    private void cleanup() {
        if (!cleanedUp) {
            cleanedUp = true;

            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
            downloading = false;
        }
    }

    /**
     * Any change under the downloads URI, not only changes to downloadId, triggers a re-query;
     * onDownloadChanged filters by id.
     */
    private class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Logger.log("Change Observed");
            onDownloadChanged();
        }
    }
}

/*
 * Uploads one report over HTTP and reports progress to listeners on the main thread. start sets
 * status 1 on the task and on every attachment, then a new thread builds a multipart request from
 * ReportContent and runs it synchronously. The result becomes status 2 or 3 and is posted to the
 * constructor listener first, then to any added listeners. All tasks share one OkHttp client.
 */
package com.netease.bugease.task;

import android.os.Handler;
import android.os.Looper;

import com.netease.bugease.callback.SendListener;
import com.netease.bugease.model.Attachment;
import com.netease.bugease.model.ReportContent;
import com.netease.cain.constants.GameConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发送一份报告：一次 multipart POST 到 GameConfig.bugReportUrl，"report" 部分是报告的 JSON，
 * 每个附件一个 "file" 部分。可以在失败后再次 start() 重试。
 */
public class ReportTask {

    /**
     * 0 未开始，1 发送中，2 已发送，3 失败
     */
    public volatile int status;

    private final ReportContent content;
    private final SendListener listener;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while a dispatch is
     * iterating over them.
     */
    private final List<SendListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread triggers
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    public ReportTask(ReportContent content, SendListener listener) {
        this.content = content;
        this.listener = listener;
    }

    public void addListener(SendListener l) {
        listeners.add(l);
    }

    public void removeListener(SendListener l) {
        listeners.remove(l);
    }

    public List<Attachment> getAttachments() {
        return content.getAttachments();
    }

    public void start() {
        setStatus(1);
        // Posted before the worker thread exists, and the handler runs posts in order, so
        // listeners always see the start before the success or failure.
        notifyListeners(1, null);
        new Thread("bugease-report") {
            @Override
            public void run() {
                send();
            }
        }.start();
    }

    private void send() {
        String error = null;
        try {
            // execute blocks this worker thread; any exception, including a missing attachment
            // file or a JSON error from buildRequest, counts as a failure.
            Response response = getClient().newCall(buildRequest()).execute();
            if (!response.isSuccessful()) {
                // A response outside 200–299 is also a failure; for example, a 500 gives the
                // reason HTTP 500.
                error = "HTTP " + response.code();
            }
            // Closing the response releases its connection back to the shared client.
            response.close();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text null, so onSendFailed
            // never receives null.
            error = String.valueOf(e.getMessage());
        }
        if (error == null) {
            // Status is set before notifying, so a listener that reads status or attachment status
            // sees the new value.
            setStatus(2);
            notifyListeners(2, null);
        } else {
            setStatus(3);
            notifyListeners(3, error);
        }
    }

    Request buildRequest() throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The report part carries the text of ReportContent.toJson, typed as UTF-8 JSON.
        body.addPart(Headers.of("Content-Disposition", "form-data; name=\"report\""),
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content.toJson().toString()));
        for (Attachment attachment : content.getAttachments()) {
            File file = new File(attachment.getPath());
            String name = file.getName().toLowerCase();
            // The part type depends only on the extension, ignoring case: shot.PNG is sent as
            // image/png and any other name, even a .webp file, as image/jpeg.
            String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            // Every file part uses the field name file and differs only in its file name and
            // position.
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file));
        }
        return new Request.Builder().url(GameConfig.bugReportUrl).post(body.build()).build();
    }

    private void setStatus(int status) {
        this.status = status;
        for (Attachment attachment : content.getAttachments()) {
            // Every attachment's status is overwritten with the task's value, so each of them
            // always shows the same status as the task.
            attachment.status = status;
        }
    }

    private void notifyListeners(final int state, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The constructor listener may be null; when present it is notified before any
                // added listener.
                if (listener != null) {
                    dispatch(listener, state, error);
                }
                for (SendListener l : listeners) {
                    dispatch(l, state, error);
                }
            }
        });
    }

    private static void dispatch(SendListener l, int state, String error) {
        if (state == 1) {
            l.onSendStart();
        } else if (state == 2) {
            l.onSendSuccess();
        } else {
            l.onSendFailed(error);
        }
    }

    /**
     * Synchronized lazy creation, so concurrent sends build only one client and share its
     * connection pool.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}

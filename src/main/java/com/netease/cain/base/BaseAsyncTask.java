/*
 * Base for background tasks that hold their context weakly and skip UI callbacks once that context
 * is cleared or its BaseActivity is finishing. Subclasses put their work in runTask on the worker
 * thread. Any throwable it raises is stored and later routed to onTaskError instead of
 * onTaskResult on the UI thread. An optional loading dialog is shown before the work and dismissed
 * after completion or cancellation.
 */
package com.netease.cain.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.netease.cain.exception.IplayException;
import com.netease.cain.widget.loadingview.LoadingProgressDialog;

import java.lang.ref.WeakReference;

/**
 * 基于WeakReference实现AsyncTask，防止出现内存泄漏问题。
 * 功能扩展：
 * 1、runTask抛出的异常会在onTaskResult之前通过onTaskError回调（UI线程），若没有抛出异常，则回调onTaskResult。
 * 2、若构造方法里的showLoading为true，会在onPreExecute里显示进度对画框，在onPostExecute时取消对话框。
 *
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * 上、下文用弱引用的方式存储，防止内存泄漏。
     */
    protected WeakReference<Context> contextRef;
    /**
     * Class name of the context at construction, appended to the worker thread's name so the
     * thread shows which screen started the task.
     */
    protected String threadTag;
    protected boolean showLoading;
    protected LoadingProgressDialog loadingView;
    /**
     * Written on the worker thread and read on the UI thread in onPostExecute; when it is
     * non-null, the result is ignored.
     */
    protected Throwable error = null;

    public BaseAsyncTask(Context context, boolean showLoading) {
        this.contextRef = new WeakReference<>(context);
        this.threadTag = context.getClass().getName();
        this.showLoading = showLoading;
        if (this.showLoading) {
            this.loadingView = new LoadingProgressDialog(context);
        }
    }

    public BaseAsyncTask(Context context) {
        this(context, false);
    }

    /**
     * 在UI线程运行，若有异常则会回调该方法，且不再回调onTaskResult。
     */
    protected void onTaskError(Throwable e) {
    }

    /**
     * 在UI线程运行，任务结果回调。
     */
    protected abstract void onTaskResult(Result result);

    /**
     * 在异步线程运行。
     */
    protected abstract Result runTask(Params... args) throws IplayException;

    /**
     * 任务取消回调，可重载。
     */
    protected void onTaskCancelled() {
    }

    protected void onTaskProgress(Progress... values) {
    }

    protected Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    private boolean isContextGone() {
        // A cleared reference counts as gone, and so does a BaseActivity that is finishing; any
        // other live context counts as present.
        if (contextRef == null || contextRef.get() == null) {
            return true;
        }
        Context context = contextRef.get();
        return (context instanceof BaseActivity) && ((BaseActivity) context).isFinishing();
    }

    /**
     * 在异步线程执行的功能类。
     */
    @Override
    protected Result doInBackground(Params... args) {
        Thread.currentThread().setName(getClass().getName() + "#" + threadTag);
        Result result = null;
        // Every Throwable is caught, not only IplayException, so failures reach onTaskError; the
        // result stays null in that case.
        try {
            result = runTask(args);
        } catch (Throwable e) {
            e.printStackTrace();
            error = e;
        }
        return result;
    }

    /**
     * 任务开始前执行。
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isContextGone()) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, and that path still
            // dismisses the dialog; returning here skips showing it.
            super.cancel(true);
            return;
        }
        if (showLoading) {
            loadingView.show();
        }
    }

    /**
     * 任务执行完成后执行，result为异步执行的结果，可为空。
     */
    @Deprecated
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (!isContextGone()) {
            if (error != null) {
                onTaskError(error);
            } else {
                onTaskResult(result);
            }
        }
        // Runs even when the context is gone, so the dialog is not left on screen after the
        // callbacks are skipped.
        dismissLoading();
    }

    /**
     * 同步调用/异步执行时的任务执行进度回调。
     */
    @Deprecated
    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (!isContextGone()) {
            onTaskProgress(values);
        }
    }

    /**
     * 任务取消时回调。
     */
    @Deprecated
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (!isContextGone()) {
            onTaskCancelled();
        }
        dismissLoading();
    }

    /**
     * A destroyed activity has already removed the dialog's window, and dismissing it then throws.
     */
    private void dismissLoading() {
        Context context = getContext();
        // A cleared reference gives null, which is not an Activity, so the dialog is still
        // dismissed. Activity.isDestroyed exists only from API 17.
        if (showLoading && !(context instanceof Activity && Build.VERSION.SDK_INT >= 17
                && ((Activity) context).isDestroyed())) {
            loadingView.dismiss();
        }
    }
}

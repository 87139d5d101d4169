/*
 * Subclasses ForumThreadDetailFragment and changes the thread its calls run on. callJS, onError,
 * fillData and nativeLoadFinished are posted to the main looper; loadNextPageData, refreshData and
 * loadPrePageData run on BackgroundExecutor. It keeps the root view so findViewById searches it,
 * and notifies the OnViewChangedNotifier once the view exists. Every wrapper returns at once, so a
 * caller cannot rely on the superclass work having finished.
 */
package com.netease.cain.forum.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.entity.bbs.BbsResponseEntity;

public final class ForumThreadDetailFragment_
    extends ForumThreadDetailFragment
    implements org.androidannotations.api.view.HasViews
{

    private View rootView;

    @SuppressWarnings("unused")
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHolder = new org.androidannotations.api.view.OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while super.onCreate runs so view-change registrations
        // land on it, then puts the previous notifier back.
        org.androidannotations.api.view.OnViewChangedNotifier previousHolder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHolder);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHolder);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((rootView == null)?null:rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown, so lookups made during teardown return null.
        rootView = null;
        super.onDestroyView();
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after super.onViewCreated, so notified listeners find the views in place.
        annotationHolder.notifyViewChanged(this);
    }

    @Override
    public void callJS(final String js) {
        // Even a call from the main thread is deferred to a later pass of the message loop.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ForumThreadDetailFragment_
                    .super
                    .callJS(js);
            }

        });
    }

    @Override
    public void onError(final BbsResponseEntity error) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ForumThreadDetailFragment_
                    .super
                    .onError(error);
            }

        });
    }

    @Override
    public void fillData(final String data) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ForumThreadDetailFragment_
                    .super
                    .fillData(data);
            }

        });
    }

    @Override
    public void nativeLoadFinished() {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ForumThreadDetailFragment_
                    .super
                    .nativeLoadFinished();
            }

        });
    }

    @Override
    public void loadNextPageData() {
        // The task has an empty id and serial and zero delay, so it starts as soon as the executor
        // allows. Any Throwable is passed to the default uncaught-exception handler instead of
        // being lost inside the executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ForumThreadDetailFragment_
                        .super
                        .loadNextPageData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refreshData() {
        // Same background pattern as loadNextPageData, so refreshes may run at the same time as
        // page loads.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ForumThreadDetailFragment_
                        .super
                        .refreshData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadPrePageData() {
        // Same as the other loaders: the call returns before the previous page is fetched.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ForumThreadDetailFragment_
                        .super
                        .loadPrePageData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

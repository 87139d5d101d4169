/*
 * Wraps the parent fragment so that its view lookups, view-change listeners and page fetching work
 * through this subclass. During onCreate it installs its own notifier so listeners registered then
 * attach to viewHelper. It keeps the root view so findViewById searches it, and it fires the
 * notifier once the view exists. fetchPage runs the parent's fetchPage on a background executor
 * rather than on the caller's thread.
 */
package com.netease.cain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyForumMesFragment_ extends MyForumMesFragment implements HasViews {

    private View rootView;
    /**
     * Holds the listeners registered while onCreate runs; notifyViewChanged later tells them that
     * the view is ready.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while the parent's onCreate runs and restored
        // afterwards, so registrations made during creation reach viewHelper and no other
        // fragment's notifier.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of throwing when called before onCreateView or after onDestroyView.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so any lookup during teardown gets null rather than a stale view.
        rootView = null;
        super.onDestroyView();
    }

    private void injectArguments(Bundle bundle_) {
    }

    @Override
    public void onViewCreated(View view_, Bundle savedInstanceState) {
        super.onViewCreated(view_, savedInstanceState);
        // Must follow super.onViewCreated so listeners see the fully built view.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void fetchPage(final int page) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The page argument is final so the task can capture it; the parent's
                    // fetchPage then runs on the executor's thread.
                    MyForumMesFragment_.super.fetchPage(page);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler so it is
                    // not silently lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

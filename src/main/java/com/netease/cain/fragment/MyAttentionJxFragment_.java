/*
 * Adds threading and broadcast handling to MyAttentionJxFragment. A receiver is registered in
 * onCreate and removed in onDestroy, and it forwards each matching broadcast to onEventReceived.
 * loadData runs the parent's load on a background executor, and showData posts the parent's
 * display code to the main looper. The network and database work therefore runs off the UI thread,
 * while the views are changed on it.
 */
package com.netease.cain.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.entity.AttentionEntity;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAttentionJxFragment_
    extends MyAttentionJxFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter filter_ = new IntentFilter();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver receiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onEventReceived(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier while init_ runs makes registerOnViewChangedListener attach this
        // fragment to viewChangedNotifier_; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The receiver is registered with the activity, so onDestroy must unregister this same
        // receiver_ before the fragment goes away.
        getActivity().registerReceiver(receiver_, filter_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so lookups return null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Only this action reaches onEventReceived. It is the global broadcast that AttentionTask
        // and MyGamesActivity send, with the EVENT_FROM extra, when a followed game changes.
        filter_.addAction("com.netease.iplay.EVENT_ATTENTIONCHANGES_CHANGE");
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver_);
        super.onDestroy();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fires from onViewCreated, so each time the view is created it builds a new adapter and
        // starts loadData.
        initAdapter();
    }

    @Override
    public void showData(final List<AttentionEntity> attentionEntities) {
        // Posting to the main looper makes the parent's showData, including its new Handler(), run
        // on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyAttentionJxFragment_.super.showData(attentionEntities);
            }
        });
    }

    @Override
    public void loadData() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Any exception thrown by the parent's load is passed to the default
                    // uncaught-exception handler instead of being dropped inside the executor.
                    MyAttentionJxFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

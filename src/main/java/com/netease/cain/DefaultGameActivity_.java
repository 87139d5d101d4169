/*
 * Subclass of DefaultGameActivity that AndroidAnnotations' runtime API drives: it binds views,
 * wires clicks, and moves work between threads. The constructor creates the view-change notifier,
 * a receiver for attention-change broadcasts, and a main-looper Handler. onCreate registers the
 * receiver and this listener, and then setContentView fires onViewChanged, which assigns view
 * fields, attaches click listeners and calls setupList. loadGames is overridden to run the base
 * request on BackgroundExecutor. showGames and showError are overridden to post the base UI work
 * to the main thread, so the fetch stays off the UI thread and view updates stay on it.
 */
package com.netease.cain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.leaf.lib.widget.MyListView;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DefaultGameActivity_ extends DefaultGameActivity
    implements HasViews, OnViewChangedListener
{

    public DefaultGameActivity_() {
        // The final fields are built here, before onCreate, which needs all of them.
        annotationState = new OnViewChangedNotifier();
        eventFilter = new IntentFilter();
        // Every broadcast matching eventFilter goes to handleAttentionChange, which ignores those
        // sent by this class.
        eventReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                DefaultGameActivity_.this.handleAttentionChange(intent);
            }

        };
        // Bound to the main looper, so runnables posted from the background loader touch views on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener registers with whichever notifier is current. Swapping
        // annotationState in first puts this activity's listener on its own notifier, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationState);
        registerEventReceiver(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs notifyViewChanged, which calls onViewChanged, then setupList, and so starts the
        // first loadGames.
        setContentView(R.layout.act_default_game);
    }

    private void registerEventReceiver(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Registered in onCreate and unregistered in onDestroy, so the two calls stay paired over
        // the activity's lifetime.
        eventFilter.addAction("com.netease.iplay.EVENT_ATTENTIONCHANGES_CHANGE");
        registerReceiver(eventReceiver, eventFilter);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        annotationState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationState.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK versions below 5 does the back key call onBackPressed here. The event still
        // continues to super.onKeyDown in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = (ScrollView)hasViews.findViewById(R.id.scrollView);
        listView = (MyListView)hasViews.findViewById(R.id.lvGame);
        loadingView = (LoadingView)hasViews.findViewById(R.id.loadView);
        // Click targets may be absent from the layout, so each listener is attached only when its
        // view is found.
        View view = hasViews.findViewById(R.id.flSearch);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DefaultGameActivity_.this.openSearch();
                }

            }
);
        }
        view = hasViews.findViewById(R.id.rlBack);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DefaultGameActivity_.this.onBackClicked();
                }

            }
);
        }
        view = hasViews.findViewById(R.id.tvMyGame);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DefaultGameActivity_.this.openMyGames();
                }

            }
);
        }
        view = hasViews.findViewById(R.id.tvSearch);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DefaultGameActivity_.this.openSearchFromTab();
                }

            }
);
        }
        // Runs after the view fields are assigned, because setupList uses listView and
        // loadingView.
        setupList();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(eventReceiver);
        super.onDestroy();
    }

    @Override
    public void showError(final ResultCode result) {
        // Always posts, even from the main thread, so the base showError runs on a later main-loop
        // turn.
        handler.post(new Runnable() {

            @Override
            public void run() {
                DefaultGameActivity_.super.showError(result);
            }

        }
);
    }

    @Override
    public void showGames(final List<AttentionEntity> games) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                DefaultGameActivity_.super.showGames(games);
            }

        }
);
    }

    @Override
    public void loadGames() {
        // Runs the base loadGames, with its blocking request, on a BackgroundExecutor thread
        // instead of the caller's.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DefaultGameActivity_.super.loadGames();
                } catch (Throwable t) {
                    // Any Throwable from the background load goes to the default
                    // uncaught-exception handler rather than ending silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
);
    }

    private final OnViewChangedNotifier annotationState;
    private final IntentFilter eventFilter;
    private final BroadcastReceiver eventReceiver;
    private Handler handler;

    /**
     * Satisfies HasViews by delegating to Activity.findViewById.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}

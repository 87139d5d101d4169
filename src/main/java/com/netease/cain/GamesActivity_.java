/*
 * Wires the games screen into view binding, a broadcast receiver and thread switching around
 * GamesActivity's logic. initState registers this instance with the notifier swapped in by
 * onCreate and registers attentionReceiver, which passes each matching broadcast to
 * refreshOnChange until onDestroy unregisters it. Setting the layout fires onViewChanged, which
 * binds the fields, attaches the clicks and calls initViews. loadGames, reached from initViews and
 * retryLoad, runs the parent's blocking requests on a BackgroundExecutor worker, and showGames and
 * showError post the parent's versions to the main looper so views change on the UI thread.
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
import android.widget.ListView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.GameListEntity;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Click wiring: searchBtn goes to openGameSearch, closeBtn to goBack, rightBtn to
 * openMyGames and tryAgainView to retryLoad.
 */
public final class GamesActivity_ extends GamesActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Current notifier only while the parent's onCreate runs; afterwards it still delivers this
     * instance's own notifyViewChanged calls.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private final IntentFilter receiverFilter = new IntentFilter();
    /**
     * Receivers registered without a handler get onReceive on the main thread, the same thread
     * running onCreate, so no broadcast reaches refreshOnChange before initViews has created
     * gameAdapter.
     */
    private final BroadcastReceiver attentionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GamesActivity_.this.refreshOnChange(intent);
        }
    };
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier before initState makes the listener registration
        // land on injectionHelper; the old notifier is restored once the parent's onCreate
        // returns.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
        // Setting the layout triggers notifyViewChanged through the override below, which runs
        // onViewChanged and so initViews and the first loadGames.
        setContentView(R.layout.activity_games);
    }

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        receiverFilter.addAction("com.netease.iplay.EVENT_ATTENTIONCHANGES_CHANGE");
        // Registered before super.onCreate and unregistered in onDestroy before super.onDestroy,
        // so the two calls pair up over the activity's lifetime.
        registerReceiver(attentionReceiver, receiverFilter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API 5 do not call onBackPressed on their own
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before the null checks below; ids absent from the layout leave their
        // field null and get no click.
        rightButton = ((BaseTextView) hasViews.findViewById(R.id.rightBtn));
        titleText = ((BaseTextView) hasViews.findViewById(R.id.titleText));
        aboveView = hasViews.findViewById(R.id.aboveView);
        tryAgainView = hasViews.findViewById(R.id.tryAgainView);
        mainBody = hasViews.findViewById(R.id.mainBody);
        loadingView = hasViews.findViewById(R.id.loadingView);
        listView = ((ListView) hasViews.findViewById(R.id.listView1));
        {
            View view = hasViews.findViewById(R.id.searchBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.openGameSearch();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.closeBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.goBack();
                    }
                });
            }
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GamesActivity_.this.openMyGames();
                }
            });
        }
        if (tryAgainView != null) {
            tryAgainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GamesActivity_.this.retryLoad();
                }
            });
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(attentionReceiver);
        super.onDestroy();
    }

    @Override
    public void showError(final ResultCode result_) {
        // Posted even from the UI thread, so the parent's showError runs later from the queue, not
        // inline.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GamesActivity_.super.showError(result_);
            }
        });
    }

    @Override
    public void showGames(final GameListEntity list_, final List<AttentionEntity> attentionList_) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GamesActivity_.super.showGames(list_, attentionList_);
            }
        });
    }

    @Override
    public void loadGames() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Because this override is what initViews and retryLoad reach, the parent's
                    // blocking version only ever runs here on the worker.
                    GamesActivity_.super.loadGames();
                } catch (Throwable e) {
                    // Any throwable from the requests is passed to the default uncaught-exception
                    // handler with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Satisfies HasViews by delegating to the activity's lookup.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}

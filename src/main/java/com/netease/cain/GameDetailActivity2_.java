/*
 * Hooks a game-detail screen into view binding, intent reading and thread switching around the
 * parent activity's own logic. onCreate swaps in this instance's OnViewChangedNotifier and reads
 * state and the "GAME" extra before the parent's onCreate. It then restores the previous notifier
 * and sets the layout, and each setContentView variant fires onViewChanged, which binds the views,
 * attaches the follow and back clicks and calls initViews. loadDetail runs the parent's loading on
 * a BackgroundExecutor worker, while showGameDetail and handleError are posted to the main looper
 * so the parent's versions touch views on the UI thread.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshListView;
import com.netease.cain.widget.loadingview.LoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameDetailActivity2_ extends GameDetailActivity2
    implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; it is current only while onCreate runs the parent's setup,
     * and later passes notifyViewChanged on to the listener registered in initState.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first means the registration in initState lands on
        // it; the previous one is put back right after the parent's onCreate.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
        // The layout is set last, after the notifier is restored; the override below still calls
        // notifyViewChanged on injectionHelper, so view binding happens here.
        setContentView(R.layout.act_game_detail2);
    }

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // ratio and attention are both assigned before super.onCreate, so the parent's setup can
        // already read them.
        ratio = getResources().getDimension(R.dimen.jingxuan_top_bg_height);
        loadGameFromIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the layout is attached, so findViewById in
        // onViewChanged can see the new views.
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
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.myPullToRefreshListView));
        footerText = ((BaseTextView) hasViews.findViewById(R.id.tvSign));
        titleLine = hasViews.findViewById(R.id.viewBtm);
        emptyView = ((LinearLayout) hasViews.findViewById(R.id.llnoCard));
        coverView = ((ImageView) hasViews.findViewById(R.id.ivBg));
        titleView = ((BaseTextView) hasViews.findViewById(R.id.tvName));
        loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingview));
        followLayout = ((LinearLayout) hasViews.findViewById(R.id.att));
        headerView = hasViews.findViewById(R.id.tryAgainView);
        // Views missing from the layout come back null; clicks are attached only to those found,
        // and the other fields stay null.
        if (followLayout != null) {
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameDetailActivity2_.this.toggleFollow();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.ivBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameDetailActivity2_.this.goBack();
                    }
                });
            }
        }
        // initViews runs last, after every field above has been assigned.
        initViews();
    }

    private void loadGameFromIntent() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // attention changes only when the key is present; a bundle without "GAME" keeps the
            // previous value.
            if (extras_.containsKey("GAME")) {
                attention = ((AttentionEntity) extras_.getSerializable("GAME"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras here makes attention follow the replacement intent.
        loadGameFromIntent();
    }

    @Override
    public void showGameDetail() {
        // Posted even when called on the UI thread, so the parent's showGameDetail runs later from
        // the queue, never inline.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GameDetailActivity2_.super.showGameDetail();
            }
        });
    }

    @Override
    public void handleError(final ResultCode error_) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GameDetailActivity2_.super.handleError(error_);
            }
        });
    }

    @Override
    public void loadDetail() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GameDetailActivity2_.super.loadDetail();
                } catch (Throwable e) {
                    // Any throwable from the parent's loading is handed to the default
                    // uncaught-exception handler along with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Satisfies HasViews by delegating to the activity's own lookup.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}

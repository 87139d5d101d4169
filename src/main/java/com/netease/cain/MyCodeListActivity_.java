/*
 * Extends MyCodeListActivity with AndroidAnnotations wiring and threading. onCreate registers this
 * activity on its own OnViewChangedNotifier and sets activity_my_code_list, so onViewChanged binds
 * the list, loading view, try-again view and header, then calls initViews. loadCreditLog runs the
 * parent's synchronous request on BackgroundExecutor. showCreditLogs and showError post the
 * parent's bodies to the main thread, so a load started from any listener touches views only on
 * the UI thread. Any Throwable from the background load goes to the default uncaught exception
 * handler.
 */
package com.netease.cain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.api.ResultCode;
import com.netease.cain.entity.CreditLogEntity;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCodeListActivity_ extends MyCodeListActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes __init_ register this activity with annotationHelper_, which the
        // setContentView overrides below then notify.
        OnViewChangedNotifier previousAnnotationHelper_ = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
        __init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper_);
        setContentView(R.layout.activity_my_code_list);
    }

    private void __init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, Activity does not route the back key to onBackPressed, so a first,
        // non-repeated press is sent there here; the event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5 && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myPullToRefreshListView = ((CardPullToRefreshListView) hasViews.findViewById(R.id.myPullToRefreshListView));
        loadingview = ((LoadingView) hasViews.findViewById(R.id.loadingview));
        tryAgainView = hasViews.findViewById(R.id.tryAgainView);
        headBar = ((BaseHeadBar) hasViews.findViewById(R.id.headBar));
        {
            // The retry tap is wired only when the layout holds tryAgainView; it reloads page 1
            // through reload, which goes through the background loadCreditLog below.
            View view = hasViews.findViewById(R.id.tryAgainView);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyCodeListActivity_.this.reload();
                    }
                });
            }
        }
        // initViews runs last because it dereferences headBar, the list and loadingview, which are
        // assigned just above.
        initViews();
    }

    @Override
    public void showCreditLogs(final List<CreditLogEntity> credits, final boolean reset) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // MyCodeListActivity_.super reaches the parent body; calling showCreditLogs here
                // would hit this override again and keep posting without end.
                MyCodeListActivity_.super.showCreditLogs(credits, reset);
            }
        });
    }

    @Override
    public void showError(final ResultCode result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same super call as above, so the parent's view updates run on the main thread.
                MyCodeListActivity_.super.showError(result);
            }
        });
    }

    @Override
    public void loadCreditLog(final int page) {
        // The parent's loadCreditLog calls executeGet synchronously, so it runs on the executor
        // here rather than on the UI thread; its show calls then come back through the posting
        // overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyCodeListActivity_.super.loadCreditLog(page);
                } catch (Throwable e) {
                    // Handing the Throwable to the default handler keeps a failed load from being
                    // lost silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override public View findViewById(int id) { return super.findViewById(id); }
}

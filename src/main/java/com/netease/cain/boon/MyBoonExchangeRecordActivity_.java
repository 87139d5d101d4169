/*
 * Gives the exchange-record screen its runtime wiring: it looks up the layout's views into
 * inherited fields, runs showRecords on the main thread and runs loadRecords on a background
 * executor. Setting the content view makes helper notify onViewChanged, which fills loadingView,
 * listView, headBar and exchangeEntry and then calls initViews. onCreate must register this
 * activity with helper before the layout is set, so that notification reaches it.
 */
package com.netease.cain.boon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBoonExchangeRecordActivity_ extends MyBoonExchangeRecordActivity
    implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  private Handler mainHandler;

  public MyBoonExchangeRecordActivity_() {
    mainHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // helper is made the current notifier while registerBinder and super.onCreate run, so this
    // activity's listener registers with helper; the previous notifier is put back afterwards so
    // later activities are not affected.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
    registerBinder(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    // This calls the override below, which triggers onViewChanged once the layout exists.
    setContentView(R.layout.activity_myboon_exchangerecord);
  }

  private void registerBinder(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying only after super.setContentView means findViewById in onViewChanged sees the new
    // view hierarchy.
    helper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    helper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    helper.notifyViewChanged((HasViews) this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is routed to onBackPressed here only when the SDK level is below 5, and only
    // for the first key-down event (repeat count 0), so holding the key fires it once.
    if (SdkVersionHelper.getSdkInt() < 5) {
      if (keyCode == KeyEvent.KEYCODE_BACK
          && event.getRepeatCount() == 0) {
        onBackPressed();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingview));
    listView = ((CardPullToRefreshListView) hasViews.findViewById(R.id.myPullToRefreshListView));
    headBar = ((BaseHeadBar) hasViews.findViewById(R.id.headBar));
    exchangeEntry = ((BaseTextView) hasViews.findViewById(R.id.ExchangeBoon));
    // initViews runs only after all four fields are looked up, so it can use them.
    initViews();
  }

  @Override
  public void showRecords() {
    // 通过post方法，来确保所有的UI操作在主线程执行
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // This calls the superclass implementation directly; calling this override would post
        // another Runnable every time it ran.
        MyBoonExchangeRecordActivity_.super.showRecords();
      }
    });
  }

  @Override
  public void loadRecords() {
    // super.loadRecords runs off the main thread, so it must not touch views directly; it is
    // expected to hand UI work to showRecords, which posts back to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          MyBoonExchangeRecordActivity_.super.loadRecords();
        } catch (Throwable e) {
          // A Throwable is passed to the default uncaught exception handler so the failure is
          // reported rather than lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }

      }

    });
  }

  /**
   * Delegates to the activity's lookup, which onViewChanged uses through the HasViews interface.
   */
  @Override public View findViewById(int id) { return super.findViewById(id); }
}

/*
 * AndroidAnnotations subclass of GiftStateActivity. onCreate registers this activity with its own
 * view-change notifier, and each setContentView fires that notifier. onViewChanged then finds
 * every field, wires the optional click targets and calls initViews. Of the base class's methods,
 * loadExchangeInfo is overridden to run on a background executor, and showExchangeInfo to be
 * posted to the main looper. A fetch started from a UI thread therefore returns its result to the
 * UI thread.
 */
package com.netease.cain.boon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.widget.loadingview.LoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass. It finds views and wires clicks, runs loadExchangeInfo in the
 * background, and runs showExchangeInfo on the main thread.
 */
public final class GiftStateActivity_
    extends GiftStateActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Owned by this instance; it only becomes the global notifier briefly inside onCreate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The global notifier is swapped in so that the registration in injectExtras_ goes to this
    // instance's notifier. It is restored right after super.onCreate, so other screens are
    // unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    injectExtras_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout notifies onViewChanged. That binds the fields and calls
    // initViews, so the intent is handled only after views exist.
    setContentView(R.layout.activity_gift_state);
  }

  private void injectExtras_(Bundle savedInstanceState) {
    // Registers this activity as the listener that setContentView's notification will call.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so fields are rebound whichever overload is used.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // On SDK levels below 5, a first, non-repeated Back key press calls onBackPressed; the key is
    // then passed on to the default handling.
    if ((SdkVersionHelper.getSdkInt() < 5)
      && (keyCode == KeyEvent.KEYCODE_BACK)
      && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    titleText = ((BaseTextView) hasViews.findViewById(R.id.titleText));
    step2Icon = ((ImageView) hasViews.findViewById(R.id.step2));
    rcvAddr = ((BaseTextView) hasViews.findViewById(R.id.rcv_addr));
    step3Icon = ((ImageView) hasViews.findViewById(R.id.step3));
    boonName = ((BaseTextView) hasViews.findViewById(R.id.boonName));
    loadingView = ((LoadingView) hasViews.findViewById(R.id.loadingview));
    rcvNum = ((BaseTextView) hasViews.findViewById(R.id.rcv_num));
    closeBtn = ((ImageButton) hasViews.findViewById(R.id.closeBtn));
    detailMsg1 = ((LinearLayout) hasViews.findViewById(R.id.detail_msg1));
    expressCompanyView = ((BaseTextView) hasViews.findViewById(R.id.wlgs));
    statusText = ((BaseTextView) hasViews.findViewById(R.id.statusText));
    step2Text = ((BaseTextView) hasViews.findViewById(R.id.step2_text));
    rcvName = ((BaseTextView) hasViews.findViewById(R.id.rcv_name));
    step2Line = ((ImageView) hasViews.findViewById(R.id.step2_line));
    detailMsg3 = ((LinearLayout) hasViews.findViewById(R.id.detail_msg3));
    detailMsg2 = ((LinearLayout) hasViews.findViewById(R.id.detail_msg2));
    step1Line = ((ImageView) hasViews.findViewById(R.id.step1_line));
    expressOrderView = ((BaseTextView) hasViews.findViewById(R.id.wldh));
    step3Text = ((BaseTextView) hasViews.findViewById(R.id.step3_text));
    iknowLayout = ((RelativeLayout) hasViews.findViewById(R.id.iknow));
    View view_ensureExchange = hasViews.findViewById(R.id.ensureExchange);
    if (view_ensureExchange != null) {
      view_ensureExchange.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GiftStateActivity_.this.showConfirmDialog();
        }
      });
    }
    if (iknowLayout != null) {
      iknowLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GiftStateActivity_.this.closeActivity();
        }
      });
    }
    View view_clickMe = hasViews.findViewById(R.id.clickMe);
    if (view_clickMe != null) {
      view_clickMe.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GiftStateActivity_.this.openForumThread();
        }
      });
    }
    // Runs last, because initViews uses the fields bound above.
    initViews();
  }

  @Override
  public void showExchangeInfo(final ExchangeInfo newInfo) {
    // The base call is deferred to the main looper, even when called from the main thread, so the
    // UI update always happens after the current task returns.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        GiftStateActivity_.super.showExchangeInfo(newInfo);
      }
    });
  }

  @Override
  public void loadExchangeInfo() {
    // The network request is issued from the background executor instead of the caller's thread;
    // this task is constructed with a delay of 0.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          GiftStateActivity_.super.loadExchangeInfo();
        } catch (Throwable e) {
          // Anything thrown inside the task goes to the default uncaught-exception handler instead
          // of being lost on the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override public View findViewById(int id) { return super.findViewById(id); }
}

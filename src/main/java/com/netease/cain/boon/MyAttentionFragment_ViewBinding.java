/*
 * Binds MyAttentionFragment's views and clicks in the ButterKnife style. The constructor finds
 * each required view in source, casts it into the matching fragment field, and attaches debounced
 * click listeners that call addGame. unbind reverses this by nulling the fields and listeners, and
 * it may run only once.
 */
package com.netease.cain.boon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.PullToRefreshRecyclerView;

public class MyAttentionFragment_ViewBinding<T extends MyAttentionFragment> implements Unbinder {
  /**
   * Null after unbind; a second unbind finds it null and throws.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View addGameView;

  private View addGameView2;

  @UiThread
  public MyAttentionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.myLv = Utils.findRequiredViewAsType(source, R.id.myLv, "field 'myLv'", PullToRefreshRecyclerView.class);
    target.rlNoGame = Utils.findRequiredViewAsType(source, R.id.rlNoGame, "field 'rlNoGame'", RelativeLayout.class);
    target.llnoCard = Utils.findRequiredViewAsType(source, R.id.llnoCard, "field 'llnoCard'", RelativeLayout.class);
    // findRequiredView throws, naming the field and method, if the layout lacks the id; castView
    // then checks the view's type.
    view = Utils.findRequiredView(source, R.id.addGame, "field 'mRlAddGame' and method 'addGame'");
    target.mRlAddGame = Utils.castView(view, R.id.addGame, "field 'mRlAddGame'", RelativeLayout.class);
    addGameView = view;
    // Debounced, so a second tap that arrives before the first is handled does not call addGame
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addGame(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addGame2, "field 'mRlAddGame2' and method 'addGame'");
    target.mRlAddGame2 = Utils.castView(view, R.id.addGame2, "field 'mRlAddGame2'", RelativeLayout.class);
    addGameView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addGame(v);
      }
    });
    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myLv = null;
    target.rlNoGame = null;
    target.llnoCard = null;
    target.mRlAddGame = null;
    target.mRlAddGame2 = null;
    target.loadingview = null;

    // Removes the listeners so the views no longer call into the fragment.
    addGameView.setOnClickListener(null);
    addGameView = null;
    addGameView2.setOnClickListener(null);
    addGameView2 = null;

    this.target = null;
  }
}

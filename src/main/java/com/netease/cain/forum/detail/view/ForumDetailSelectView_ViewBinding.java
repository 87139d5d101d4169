/*
 * Connects ForumDetailSelectView's four text views to their layout ids and routes their clicks.
 * The three filter tabs call onClick with the tapped view, and the sort button calls onSortClick.
 * unbind reverses this by clearing the target's fields and the click listeners, and it can succeed
 * only once. Follows ButterKnife's binding pattern.
 */
package com.netease.cain.forum.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class ForumDetailSelectView_ViewBinding<T extends ForumDetailSelectView> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach each click listener.
   */
  private View viewTvAll;

  private View viewTvHot;

  private View viewTvElite;

  private View viewTvTimeSort;

  @UiThread
  public ForumDetailSelectView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source, and the message names the field and
    // method for that error; castView checks that the view is a BaseTextView.
    view = Utils.findRequiredView(source, R.id.tvAll, "field 'mTvAll' and method 'onClick'");
    target.mTvAll = Utils.castView(view, R.id.tvAll, "field 'mTvAll'", BaseTextView.class);
    viewTvAll = view;
    // ButterKnife's debouncing listener drops a further click until the current one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam casts the clicked View to TextView, the type onClick takes.
        target.onClick((TextView) Utils.castParam(clicked, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHot, "field 'mTvHot' and method 'onClick'");
    target.mTvHot = Utils.castView(view, R.id.tvHot, "field 'mTvHot'", BaseTextView.class);
    viewTvHot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick((TextView) Utils.castParam(clicked, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvElite, "field 'mTvElite' and method 'onClick'");
    target.mTvElite = Utils.castView(view, R.id.tvElite, "field 'mTvElite'", BaseTextView.class);
    viewTvElite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick((TextView) Utils.castParam(clicked, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTimeSort, "field 'mTvTimeSort' and method 'onSortClick'");
    target.mTvTimeSort = Utils.castView(view, R.id.tvTimeSort, "field 'mTvTimeSort'", BaseTextView.class);
    viewTvTimeSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSortClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvAll = null;
    target.mTvHot = null;
    target.mTvElite = null;
    target.mTvTimeSort = null;

    // Each listener is removed before the reference is dropped, so the views no longer call into
    // the target.
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvHot.setOnClickListener(null);
    viewTvHot = null;
    viewTvElite.setOnClickListener(null);
    viewTvElite = null;
    viewTvTimeSort.setOnClickListener(null);
    viewTvTimeSort = null;

    // Clearing target last is what marks the bindings as released.
    this.target = null;
  }
}

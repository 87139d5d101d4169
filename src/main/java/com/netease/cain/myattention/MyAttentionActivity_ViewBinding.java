/*
 * Assigns MyAttentionActivity's four view fields from a root view and clears them again on unbind.
 */
package com.netease.cain.myattention;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.DragSortRecyclerView;

public class MyAttentionActivity_ViewBinding<T extends MyAttentionActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup must find a view of the stated type under the given id. The field name string is
   * used to describe any failure.
   */
  @UiThread
  public MyAttentionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeadBar = Utils.findRequiredViewAsType(source, R.id.headBar, "field 'mHeadBar'", BaseHeadBar.class);
    target.mDragSortRecycleView = Utils.findRequiredViewAsType(source, R.id.dragSortRecycleView, "field 'mDragSortRecycleView'", DragSortRecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", LoadingView.class);
    target.mSortTipView = Utils.findRequiredViewAsType(source, R.id.sortTip, "field 'mSortTipView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadBar = null;
    target.mDragSortRecycleView = null;
    target.mLoadingView = null;
    target.mSortTipView = null;

    // Dropping the target lets a later unbind detect that bindings were already cleared.
    this.target = null;
  }
}

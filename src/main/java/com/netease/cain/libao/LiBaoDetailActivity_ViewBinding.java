/*
 * Looks up the detail activity's pager, tab indicator, share view, header layouts, title and
 * loading view from the source view and assigns them to its fields, then attaches debounced click
 * listeners that call onClickShare and closeBtn. Both clickable views are kept so that unbind can
 * remove their listeners; unbind nulls every bound field and throws if it runs twice.
 */
package com.netease.cain.libao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.libao.widget.LiBaoCustomViewPager;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.tabLayout.TabLayout;

public class LiBaoDetailActivity_ViewBinding<T extends LiBaoDetailActivity> implements Unbinder {
  protected T target;

  private View shareView;

  private View closeView;

  @UiThread
  public LiBaoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", LiBaoCustomViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabLayout.class);
    View view;
    // The share view is used both as the imageViewShare field and as the click source, so no cast
    // is needed for this plain View field.
    view = Utils.findRequiredView(source, R.id.imageViewShare, "field 'imageViewShare' and method 'onClickShare'");
    target.imageViewShare = view;
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", RelativeLayout.class);
    target.closeLayout = Utils.findRequiredViewAsType(source, R.id.closeLayout, "field 'closeLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", BaseTextView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", LoadingView.class);
    // The close button has no field; it is held here only for its click listener.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'closeBtn'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;
    target.indicator = null;
    target.imageViewShare = null;
    target.llTop = null;
    target.closeLayout = null;
    target.tvTitle = null;
    target.loadView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    shareView.setOnClickListener(null);
    shareView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}

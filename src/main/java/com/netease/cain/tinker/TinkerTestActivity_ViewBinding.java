/*
 * The ButterKnife view binding for TinkerTestActivity. The constructor looks up each required
 * button in the source view, casts it into the activity's field and attaches a debounced listener
 * that forwards to the activity's onClick. unbind reverses this by nulling the fields, removing
 * the listeners and clearing the target, and it can succeed only once.
 */
package com.netease.cain.tinker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;

public class TinkerTestActivity_ViewBinding<T extends TinkerTestActivity> implements Unbinder {
  protected T target;

  /**
   * The found views are kept here so unbind can remove their listeners even after the target's
   * fields are nulled.
   */
  private View btnLoadView;

  private View cleanPatchView;

  private View btnToastView;

  @UiThread
  public TinkerTestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and the description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnLoad, "field 'btnLoad' and method 'onClick'");
    target.btnLoad = Utils.castView(view, R.id.btnLoad, "field 'btnLoad'", Button.class);
    btnLoadView = view;
    // The debouncing listener suppresses rapid repeated clicks before doClick forwards the view to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnToast, "field 'btnToast' and method 'onClick'");
    target.btnToast = Utils.castView(view, R.id.btnToast, "field 'btnToast'", Button.class);
    btnToastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cleanPatch, "field 'cleanPatch' and method 'onClick'");
    target.cleanPatch = Utils.castView(view, R.id.cleanPatch, "field 'cleanPatch'", Button.class);
    cleanPatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLoad = null;
    target.btnToast = null;
    target.cleanPatch = null;

    btnLoadView.setOnClickListener(null);
    btnLoadView = null;
    btnToastView.setOnClickListener(null);
    btnToastView = null;
    cleanPatchView.setOnClickListener(null);
    cleanPatchView = null;

    this.target = null;
  }
}

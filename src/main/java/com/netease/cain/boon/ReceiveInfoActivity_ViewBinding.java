/*
 * Binds closeBtn's click to target.closeBtnClick through a DebouncingOnClickListener, and undoes
 * that in unbind. unbind clears the listener and both stored references, and a second call throws
 * IllegalStateException. findRequiredView throws when closeBtn is absent from the source view, and
 * the given text describes the binding in that error.
 */
package com.netease.cain.boon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;

public class ReceiveInfoActivity_ViewBinding<T extends ReceiveInfoActivity> implements Unbinder {
  protected T target;

  private View closeBtnView;

  @UiThread
  public ReceiveInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'closeBtnClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;

    this.target = null;
  }
}

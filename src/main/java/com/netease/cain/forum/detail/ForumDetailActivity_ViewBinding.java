/*
 * Binds the ivOpenEdit view into mIvOpenEdit and sends its clicks to onOpenEditClick, with rapid
 * repeats debounced; unbind reverses both. A missing view or a wrong view type makes the
 * constructor throw.
 */
package com.netease.cain.forum.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;

public class ForumDetailActivity_ViewBinding<T extends ForumDetailActivity> implements Unbinder {
  protected T target;

  private View openEditView;

  @UiThread
  public ForumDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivOpenEdit, "field 'mIvOpenEdit' and method 'onOpenEditClick'");
    target.mIvOpenEdit = Utils.castView(view, R.id.ivOpenEdit, "field 'mIvOpenEdit'", ImageView.class);
    openEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenEditClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvOpenEdit = null;

    // Removing the listener stops the view from calling into the activity after unbinding.
    openEditView.setOnClickListener(null);
    openEditView = null;

    this.target = null;
  }
}

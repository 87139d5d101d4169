/*
 * Connects a TaskItemHeadView to its inflated views. The constructor looks up the line and the
 * title by id and fails if either is missing or has the wrong type. unbind clears both fields and
 * the target, so a second unbind throws IllegalStateException.
 */
package com.netease.cain.credittask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class TaskItemHeadView_ViewBinding<T extends TaskItemHeadView> implements Unbinder {
  protected T target;

  @UiThread
  public TaskItemHeadView_ViewBinding(T target, View source) {
    this.target = target;

    target.mLine = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLine'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", BaseTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLine = null;
    target.mTvTitle = null;

    this.target = null;
  }
}

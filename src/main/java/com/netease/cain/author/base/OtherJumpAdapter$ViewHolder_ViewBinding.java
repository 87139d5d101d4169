/*
 * Sets an OtherJumpAdapter.ViewHolder's mTitle to the view with id title, and throws if it is
 * missing. unbind nulls mTitle and the target, so calling it again throws IllegalStateException
 * since target is already null.
 */
package com.netease.cain.author.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class OtherJumpAdapter$ViewHolder_ViewBinding<T extends OtherJumpAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OtherJumpAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", BaseTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;

    this.target = null;
  }
}

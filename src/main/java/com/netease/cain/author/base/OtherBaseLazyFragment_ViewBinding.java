/*
 * Sets OtherBaseLazyFragment's mCompositeView to the view with id CompositeView inside source, and
 * throws if that view is absent. unbind clears the field and drops the target, so a second unbind
 * throws IllegalStateException because target is already null.
 */
package com.netease.cain.author.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class OtherBaseLazyFragment_ViewBinding<T extends OtherBaseLazyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OtherBaseLazyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mCompositeView = Utils.findRequiredViewAsType(source, R.id.CompositeView, "field 'mCompositeView'", CompositeRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCompositeView = null;

    this.target = null;
  }
}

/*
 * Binding for UnObtainMedalFragment. The constructor looks up the composite recycler view by id
 * and stores it in the fragment's field, and fails if the view is absent or of another type.
 * unbind clears that field and the target, and a second unbind throws IllegalStateException.
 */
package com.netease.cain.mine.medal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class UnObtainMedalFragment_ViewBinding<T extends UnObtainMedalFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UnObtainMedalFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mCompositeRecyclerView = Utils.findRequiredViewAsType(source, R.id.compositeRecyclerView, "field 'mCompositeRecyclerView'", CompositeRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCompositeRecyclerView = null;

    this.target = null;
  }
}

/*
 * Does the same job for the remove-list row holder. The constructor finds and casts three fields:
 * icon, name, and delete, which maps to the btnDelete id. unbind nulls them and the target, and a
 * second call throws IllegalStateException.
 */
package com.netease.cain.forum.publish.emoji.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;

public class EmoticonRemoveAdapter$ViewHolder_ViewBinding<T extends EmoticonRemoveAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EmoticonRemoveAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", BaseTextView.class);
    // The field name and the view id differ: delete is bound to R.id.btnDelete.
    target.delete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'delete'", BaseButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;
    target.delete = null;

    this.target = null;
  }
}

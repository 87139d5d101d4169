/*
 * Fills ReplyPostsAdapter.ViewHolder's time, msg and subject fields from the item view and clears
 * them on unbind. A second unbind throws, because the first one nulls target.
 */
package com.netease.cain.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class ReplyPostsAdapter$ViewHolder_ViewBinding<T extends ReplyPostsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ReplyPostsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each message names the field reported when its id is missing from the item view or has the
    // wrong type.
    target.time = Utils.findRequiredViewAsType(source, R.id.Time, "field 'time'", BaseTextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.Msg, "field 'msg'", BaseTextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", BaseTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;
    target.msg = null;
    target.subject = null;

    this.target = null;
  }
}

/*
 * Assigns the three text views of a ReplyThreadsAdapter.ViewHolder from its item view by id, and
 * clears them again on unbind.
 */
package com.netease.cain.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class ReplyThreadsAdapter$ViewHolder_ViewBinding<T extends ReplyThreadsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ReplyThreadsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.time = Utils.findRequiredViewAsType(source, R.id.Time, "field 'time'", BaseTextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.Msg, "field 'msg'", BaseTextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", BaseTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once, and a second unbind throws because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;
    target.msg = null;
    target.subject = null;

    this.target = null;
  }
}

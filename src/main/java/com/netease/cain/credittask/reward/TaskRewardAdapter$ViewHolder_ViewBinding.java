/*
 * Butter Knife view binding for TaskRewardAdapter.ViewHolder. The constructor fills the holder's
 * four text fields from the row view by resource id, and unbind sets them back to null and drops
 * the holder.
 */
package com.netease.cain.credittask.reward;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class TaskRewardAdapter$ViewHolder_ViewBinding<T extends TaskRewardAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TaskRewardAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    
    // findRequiredViewAsType throws when the id is absent or the view is not a BaseTextView; the
    // quoted field name is used in that error message.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", BaseTextView.class);
    target.mTvNumOfCredit = Utils.findRequiredViewAsType(source, R.id.tvNumOfCredit, "field 'mTvNumOfCredit'", BaseTextView.class);
    target.mTvNumOfExp = Utils.findRequiredViewAsType(source, R.id.tvNumOfExp, "field 'mTvNumOfExp'", BaseTextView.class);
    target.mTvTaskName = Utils.findRequiredViewAsType(source, R.id.tvTaskName, "field 'mTvTaskName'", BaseTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTime = null;
    target.mTvNumOfCredit = null;
    target.mTvNumOfExp = null;
    target.mTvTaskName = null;

    this.target = null;
  }
}

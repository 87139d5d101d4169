/*
 * Connects a TaskItem to the views of its inflated layout and wires its three click handlers. The
 * constructor looks up each bound field by id with findRequiredViewAsType, which fails when a view
 * is missing or has the wrong type, so every id here must exist in the layout. The three clickable
 * views get DebouncingOnClickListener instances that forward to the TaskItem methods, and these
 * views are kept in fields so unbind can detach the listeners. unbind nulls every field and the
 * target, so calling it twice throws.
 */
package com.netease.cain.credittask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;

public class TaskItem_ViewBinding<T extends TaskItem> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listeners set on these three views.
   */
  private View clientCreditView;

  private View signRuleView;

  private View updateView;

  @UiThread
  public TaskItem_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLineUp = Utils.findRequiredViewAsType(source, R.id.line_up, "field 'mLineUp'", ImageView.class);
    target.mLineStatus = Utils.findRequiredViewAsType(source, R.id.line_status, "field 'mLineStatus'", ImageView.class);
    target.mLineDown = Utils.findRequiredViewAsType(source, R.id.line_down, "field 'mLineDown'", ImageView.class);
    target.mIvRightAreaBg = Utils.findRequiredViewAsType(source, R.id.ivRightAreaBg, "field 'mIvRightAreaBg'", ImageView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'mIvIcon'", ImageView.class);
    target.mTvTaskName = Utils.findRequiredViewAsType(source, R.id.tvTaskName, "field 'mTvTaskName'", BaseTextView.class);
    // Clickable views are first found untyped, so the same reference can be cast into the field
    // and also receive the listener. The description string names both the field and the method
    // for the error message.
    view = Utils.findRequiredView(source, R.id.btnGetNewClientCredit, "field 'mBtnToGetClientCredit' and method 'onClickGetClientCredit'");
    target.mBtnToGetClientCredit = Utils.castView(view, R.id.btnGetNewClientCredit, "field 'mBtnToGetClientCredit'", BaseTextView.class);
    clientCreditView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession and calls
    // doClick for the rest.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetClientCredit();
      }
    });
    target.mTvNumOfCredit = Utils.findRequiredViewAsType(source, R.id.tvNumOfCredit, "field 'mTvNumOfCredit'", BaseTextView.class);
    target.mTvNumOfExperience = Utils.findRequiredViewAsType(source, R.id.tvNumOfExperience, "field 'mTvNumOfExperience'", BaseTextView.class);
    target.mTvFinishNum = Utils.findRequiredViewAsType(source, R.id.tvFinishNum, "field 'mTvFinishNum'", BaseTextView.class);
    view = Utils.findRequiredView(source, R.id.btnGetSignRule, "field 'mBtnGetSignRule' and method 'onClickToViewRule'");
    target.mBtnGetSignRule = Utils.castView(view, R.id.btnGetSignRule, "field 'mBtnGetSignRule'", BaseTextView.class);
    signRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onClickToViewRule takes a View parameter; the
        // other two handlers take none.
        target.onClickToViewRule(p0);
      }
    });
    target.mBtnOnlineTime = Utils.findRequiredViewAsType(source, R.id.btnOnlineTime, "field 'mBtnOnlineTime'", BaseTextView.class);
    view = Utils.findRequiredView(source, R.id.btnToUpdate, "field 'mBtnToUpdate' and method 'onClickGetNewestClient'");
    target.mBtnToUpdate = Utils.castView(view, R.id.btnToUpdate, "field 'mBtnToUpdate'", BaseTextView.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetNewestClient();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", AutoAnimImageView.class);
    target.mLlNumOfExp = Utils.findRequiredViewAsType(source, R.id.llNumOfExp, "field 'mLlNumOfExp'", LinearLayout.class);
    target.mTvStrOfCredit = Utils.findRequiredViewAsType(source, R.id.tvStrOfCredit, "field 'mTvStrOfCredit'", BaseTextView.class);
    target.mTvStrOfExp = Utils.findRequiredViewAsType(source, R.id.tvStrOfExp, "field 'mTvStrOfExp'", BaseTextView.class);
    target.mLlNumOfCredit = Utils.findRequiredViewAsType(source, R.id.llNumOfCredit, "field 'mLlNumOfCredit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLineUp = null;
    target.mLineStatus = null;
    target.mLineDown = null;
    target.mIvRightAreaBg = null;
    target.mIvIcon = null;
    target.mTvTaskName = null;
    target.mBtnToGetClientCredit = null;
    target.mTvNumOfCredit = null;
    target.mTvNumOfExperience = null;
    target.mTvFinishNum = null;
    target.mBtnGetSignRule = null;
    target.mBtnOnlineTime = null;
    target.mBtnToUpdate = null;
    target.mProgressBar = null;
    target.mLlNumOfExp = null;
    target.mTvStrOfCredit = null;
    target.mTvStrOfExp = null;
    target.mLlNumOfCredit = null;

    // The anonymous listeners capture the target, so detaching them keeps these views from holding
    // on to the TaskItem.
    clientCreditView.setOnClickListener(null);
    clientCreditView = null;
    signRuleView.setOnClickListener(null);
    signRuleView = null;
    updateView.setOnClickListener(null);
    updateView = null;

    this.target = null;
  }
}

/*
 * Connects MineCreditTaskActivity to its layout. The constructor looks up every required child of
 * source, casts it and stores it in the activity's fields. It also hooks the close button and the
 * credit-detail text to the activity's two click handlers. Those two clickable views are kept here
 * as well, so that unbind can detach their listeners after it has cleared every field and the
 * target. The constructor must run on the UI thread before the activity reads any of these fields,
 * and unbind may be called only once.
 */
package com.netease.cain.credittask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.loadingview.LoadingView;

public class MineCreditTaskActivity_ViewBinding<T extends MineCreditTaskActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call and
   * throw.
   */
  protected T target;

  /**
   * Kept apart from target.mCloseBtn so the listener can still be removed after unbind has cleared
   * that field.
   */
  private View closeBtnView;

  private View creditDetailView;

  @UiThread
  public MineCreditTaskActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error; castView below throws if the view is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'mCloseBtn' and method 'onClickClose'");
    target.mCloseBtn = Utils.castView(view, R.id.closeBtn, "field 'mCloseBtn'", ImageButton.class);
    closeBtnView = view;
    // The debouncing listener drops a click that arrives before the previous click has been
    // handled, so a quick double tap does not call onClickClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'mTitle'", BaseTextView.class);
    view = Utils.findRequiredView(source, R.id.tvCreditDetail, "field 'mTvCreditDetail' and method 'onClickToTaskReward'");
    target.mTvCreditDetail = Utils.castView(view, R.id.tvCreditDetail, "field 'mTvCreditDetail'", BaseTextView.class);
    creditDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToTaskReward();
      }
    });
    target.mTaskSign = Utils.findRequiredViewAsType(source, R.id.taskSign, "field 'mTaskSign'", TaskItem.class);
    target.mTaskOnline = Utils.findRequiredViewAsType(source, R.id.taskOnline, "field 'mTaskOnline'", TaskItem.class);
    target.mTaskShare = Utils.findRequiredViewAsType(source, R.id.taskShare, "field 'mTaskShare'", TaskItem.class);
    target.mTaskReply = Utils.findRequiredViewAsType(source, R.id.taskReply, "field 'mTaskReply'", TaskItem.class);
    target.mTaskRead = Utils.findRequiredViewAsType(source, R.id.taskRead, "field 'mTaskRead'", TaskItem.class);
    target.mTaskPost = Utils.findRequiredViewAsType(source, R.id.taskPost, "field 'mTaskPost'", TaskItem.class);
    target.mTaskHeader = Utils.findRequiredViewAsType(source, R.id.taskHeader, "field 'mTaskHeader'", TaskHeaderView.class);
    target.mTaskNewestClientUp = Utils.findRequiredViewAsType(source, R.id.taskNewestClientUp, "field 'mTaskNewestClientUp'", TaskItem.class);
    target.mCreitTaskUp = Utils.findRequiredViewAsType(source, R.id.creitTaskUp, "field 'mCreitTaskUp'", TaskItemHeadView.class);
    target.mCreitTaskDown = Utils.findRequiredViewAsType(source, R.id.creitTaskDown, "field 'mCreitTaskDown'", TaskItemHeadView.class);
    target.mTaskNewestClientDown = Utils.findRequiredViewAsType(source, R.id.taskNewestClientDown, "field 'mTaskNewestClientDown'", TaskItem.class);
    target.mTodayCredit = Utils.findRequiredViewAsType(source, R.id.todayCredit, "field 'mTodayCredit'", TaskItemHeadView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null at its end, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCloseBtn = null;
    target.mTitle = null;
    target.mTvCreditDetail = null;
    target.mTaskSign = null;
    target.mTaskOnline = null;
    target.mTaskShare = null;
    target.mTaskReply = null;
    target.mTaskRead = null;
    target.mTaskPost = null;
    target.mTaskHeader = null;
    target.mTaskNewestClientUp = null;
    target.mCreitTaskUp = null;
    target.mCreitTaskDown = null;
    target.mTaskNewestClientDown = null;
    target.mTodayCredit = null;
    target.mLoadingView = null;

    // Listeners are removed through the kept references because the matching target fields were
    // already set to null above.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    creditDetailView.setOnClickListener(null);
    creditDetailView = null;

    this.target = null;
  }
}

/*
 * Binds the success dialog's close button and three text views onto the activity's fields, and
 * attaches debouncing click listeners for close and four share views. The share views are looked
 * up only to attach listeners and are not stored on the target. unbind nulls the four fields,
 * removes all five listeners and drops the target, so a second call throws.
 */
package com.netease.cain.libao.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class JingPaiBidSuccessDialogActivity_ViewBinding<T extends JingPaiBidSuccessDialogActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is held here so unbind can remove its listener.
   */
  private View closeClickView;

  private View shareWeixinClickView;

  private View shareFriendClickView;

  private View shareQQClickView;

  private View shareSinaClickView;

  @UiThread
  public JingPaiBidSuccessDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so every id bound here must exist in the
    // layout.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'close'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", ImageButton.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // Text views are bound with a type cast, which throws if the view has another class.
    target.tvEstimateTime = Utils.findRequiredViewAsType(source, R.id.tv_estimateTime, "field 'tvEstimateTime'", BaseTextView.class);
    target.tvBidCredit = Utils.findRequiredViewAsType(source, R.id.tv_bid, "field 'tvBidCredit'", BaseTextView.class);
    target.tvShareFriendGetCredit = Utils.findRequiredViewAsType(source, R.id.tv_shareFriendGetCredit, "field 'tvShareFriendGetCredit'", BaseTextView.class);
    // Only the listener is set here; the message names a method, not a field, since the activity
    // keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.shareWeixin, "method 'clickShareWeixin'");
    shareWeixinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareWeixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareFriend, "method 'clickShareFriend'");
    shareFriendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareQQ, "method 'clickShareQQ'");
    shareQQClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareSinaWb, "method 'clickShareSina'");
    shareSinaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareSina();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeBtn = null;
    target.tvEstimateTime = null;
    target.tvBidCredit = null;
    target.tvShareFriendGetCredit = null;

    // Removing each listener drops the views' references to the activity.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    shareWeixinClickView.setOnClickListener(null);
    shareWeixinClickView = null;
    shareFriendClickView.setOnClickListener(null);
    shareFriendClickView = null;
    shareQQClickView.setOnClickListener(null);
    shareQQClickView = null;
    shareSinaClickView.setOnClickListener(null);
    shareSinaClickView = null;

    this.target = null;
  }
}

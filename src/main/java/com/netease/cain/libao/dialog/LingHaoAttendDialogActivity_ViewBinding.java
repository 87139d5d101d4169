/*
 * Connects the confirmation dialog's fields to the views in its layout and routes taps on the
 * receive and close buttons to clickReceive and clickClose. The constructor looks up each required
 * view by id and casts it to the field's type. unbind clears the same fields and the two click
 * listeners.
 */
package com.netease.cain.libao.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;

public class LingHaoAttendDialogActivity_ViewBinding<T extends LingHaoAttendDialogActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener; closeView serves the same purpose for the
   * close button.
   */
  private View receiveView;

  private View closeView;

  @UiThread
  public LingHaoAttendDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if the id is missing or the view has another type, and
    // the error message names the field.
    target.mTvConsumeCredit = Utils.findRequiredViewAsType(source, R.id.tvConsumeCredit, "field 'mTvConsumeCredit'", BaseTextView.class);
    target.mTvUserRemainCredit = Utils.findRequiredViewAsType(source, R.id.tvRemainCredit, "field 'mTvUserRemainCredit'", BaseTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_receive, "field 'mBtnReceive' and method 'clickReceive'");
    target.mBtnReceive = Utils.castView(view, R.id.btn_receive, "field 'mBtnReceive'", RelativeLayout.class);
    receiveView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap does not
    // call clickReceive twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReceive();
      }
    });
    target.mBtnReceiveText = Utils.findRequiredViewAsType(source, R.id.btn_receive_text, "field 'mBtnReceiveText'", BaseTextView.class);
    target.mBtnReceiveProgressBar = Utils.findRequiredViewAsType(source, R.id.btn_receive_progressBar, "field 'mBtnReceiveProgressBar'", AutoAnimImageView.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'mBtnClose' and method 'clickClose'");
    target.mBtnClose = Utils.castView(view, R.id.closeBtn, "field 'mBtnClose'", ImageButton.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is set to null at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvConsumeCredit = null;
    target.mTvUserRemainCredit = null;
    target.mBtnReceive = null;
    target.mBtnReceiveText = null;
    target.mBtnReceiveProgressBar = null;
    target.mBtnClose = null;

    receiveView.setOnClickListener(null);
    receiveView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}

/*
 * Binds YaoHaoAttendDialogActivity's views and click handlers from a source view, and clears them
 * again on unbind. Each required lookup fails with an error naming the field if the view is
 * missing or has another type.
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
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;

public class YaoHaoAttendDialogActivity_ViewBinding<T extends YaoHaoAttendDialogActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View attendView;

  private View closeView;

  @UiThread
  public YaoHaoAttendDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", BaseEditText.class);
    target.tv_consumeCredit = Utils.findRequiredViewAsType(source, R.id.tv_consumeCredit, "field 'tv_consumeCredit'", BaseTextView.class);
    target.tv_remainCredit = Utils.findRequiredViewAsType(source, R.id.tv_remainCredit, "field 'tv_remainCredit'", BaseTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_attend, "field 'btn_attend' and method 'clickAttend'");
    target.btn_attend = Utils.castView(view, R.id.btn_attend, "field 'btn_attend'", RelativeLayout.class);
    attendView = view;
    // Clicks go through a debouncing listener, which drops clicks that arrive before the main
    // thread has run again after the previous one. A quick double tap therefore does not call
    // clickAttend twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAttend();
      }
    });
    // The close button is bound the same way, both to the btn_close field and to clickClose.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'btn_close' and method 'clickClose'");
    target.btn_close = Utils.castView(view, R.id.closeBtn, "field 'btn_close'", ImageButton.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    target.btn_attend_progressBar = Utils.findRequiredViewAsType(source, R.id.btn_attend_progressBar, "field 'btn_attend_progressBar'", AutoAnimImageView.class);
    target.btn_attend_text = Utils.findRequiredViewAsType(source, R.id.btn_attend_text, "field 'btn_attend_text'", BaseTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound field and detaches both click listeners, so this binding no longer holds
    // the activity's views.
    target.editText = null;
    target.tv_consumeCredit = null;
    target.tv_remainCredit = null;
    target.btn_attend = null;
    target.btn_close = null;
    target.btn_attend_progressBar = null;
    target.btn_attend_text = null;

    attendView.setOnClickListener(null);
    attendView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}

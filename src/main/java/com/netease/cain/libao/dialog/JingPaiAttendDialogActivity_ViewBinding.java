/*
 * Binds the bid dialog's views by id onto the activity's fields and routes clicks on the attend
 * and close views to onClick and close. unbind reverses this: it nulls each field, detaches both
 * listeners and drops the target, so a second call throws.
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

public class JingPaiAttendDialogActivity_ViewBinding<T extends JingPaiAttendDialogActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept here so unbind can detach their listeners after the target's fields
   * are cleared.
   */
  private View attendClickView;

  private View closeClickView;

  @UiThread
  public JingPaiAttendDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw if the layout lacks the id, naming the field in the message.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", BaseEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_attend, "field 'btn_attend' and method 'onClick'");
    target.btn_attend = Utils.castView(view, R.id.btn_attend, "field 'btn_attend'", RelativeLayout.class);
    attendClickView = view;
    // A debouncing listener ignores rapid repeat clicks, so one tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.btn_attend_text = Utils.findRequiredViewAsType(source, R.id.btn_attend_text, "field 'btn_attend_text'", BaseTextView.class);
    target.btn_attend_progressBar = Utils.findRequiredViewAsType(source, R.id.btn_attend_progressBar, "field 'btn_attend_progressBar'", AutoAnimImageView.class);
    target.leastCredit = Utils.findRequiredViewAsType(source, R.id.tv_leastCredit, "field 'leastCredit'", BaseTextView.class);
    target.remainCredit = Utils.findRequiredViewAsType(source, R.id.tv_remainderCredit, "field 'remainCredit'", BaseTextView.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'close'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", ImageButton.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editText = null;
    target.btn_attend = null;
    target.btn_attend_text = null;
    target.btn_attend_progressBar = null;
    target.leastCredit = null;
    target.remainCredit = null;
    target.closeBtn = null;

    // Removing the listeners stops the views from holding references to the activity.
    attendClickView.setOnClickListener(null);
    attendClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;

    this.target = null;
  }
}

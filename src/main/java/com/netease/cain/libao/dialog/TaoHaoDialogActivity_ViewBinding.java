/*
 * Connects TaoHaoDialogActivity's annotated fields and click handlers to views inside a source
 * view. The constructor looks up each id, casts it to the field's type and assigns it onto the
 * target. For the retry, copy-number, copy-password and close ids, it also installs a debouncing
 * listener that forwards to the matching handler. unbind reverses all of this and then drops the
 * target, so any later call fails fast.
 */
package com.netease.cain.libao.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;

public class TaoHaoDialogActivity_ViewBinding<T extends TaoHaoDialogActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * The clickable views are kept here so unbind can still remove their listeners after the
   * target's fields have been nulled. For the close button, viewClose is the only reference, since
   * the target has no field for it.
   */
  private View viewCopyNum;

  private View viewCopyPw;

  private View viewRetry;

  private View viewClose;

  @UiThread
  public TaoHaoDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only names the field in the exception message thrown when the id is
    // missing or has the wrong type.
    target.username = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'username'", BaseTextView.class);
    target.hasLook = Utils.findRequiredViewAsType(source, R.id.hasLook, "field 'hasLook'", BaseTextView.class);
    target.linearNum = Utils.findRequiredViewAsType(source, R.id.linearNum, "field 'linearNum'", LinearLayout.class);
    target.linearPw = Utils.findRequiredViewAsType(source, R.id.linearPw, "field 'linearPw'", LinearLayout.class);
    target.dfCard = Utils.findRequiredViewAsType(source, R.id.dfCard, "field 'dfCard'", DClick2FullScreenLayout.class);
    target.dfPwd = Utils.findRequiredViewAsType(source, R.id.dfPwd, "field 'dfPwd'", DClick2FullScreenLayout.class);
    target.giftNum = Utils.findRequiredViewAsType(source, R.id.giftNum, "field 'giftNum'", AutofitTextView.class);
    target.giftPw = Utils.findRequiredViewAsType(source, R.id.giftPw, "field 'giftPw'", AutofitTextView.class);
    // For ids bound to both a field and a method, the view is fetched once, cast for the field,
    // remembered, and then given its listener.
    view = Utils.findRequiredView(source, R.id.btn_Retry, "field 'btn_retry' and method 'clickRetry'");
    target.btn_retry = Utils.castView(view, R.id.btn_Retry, "field 'btn_retry'", BaseButton.class);
    viewRetry = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap runs clickRetry only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyNumBtn, "field 'btn_copyNumBtn' and method 'clickCopyNumBtn'");
    target.btn_copyNumBtn = Utils.castView(view, R.id.copyNumBtn, "field 'btn_copyNumBtn'", BaseButton.class);
    viewCopyNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCopyNumBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyPwBtn, "field 'btn_copyPwBtn' and method 'clickCopyPwBtn'");
    target.btn_copyPwBtn = Utils.castView(view, R.id.copyPwBtn, "field 'btn_copyPwBtn'", BaseButton.class);
    viewCopyPw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCopyPwBtn();
      }
    });
    target.autoAnimImg = Utils.findRequiredViewAsType(source, R.id.autoAnimImg, "field 'autoAnimImg'", AutoAnimImageView.class);
    // The close button is bound only to a method, so the view is found but never cast or assigned
    // to the target.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'clickClose'");
    viewClose = view;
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
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.hasLook = null;
    target.linearNum = null;
    target.linearPw = null;
    target.dfCard = null;
    target.dfPwd = null;
    target.giftNum = null;
    target.giftPw = null;
    target.btn_retry = null;
    target.btn_copyNumBtn = null;
    target.btn_copyPwBtn = null;
    target.autoAnimImg = null;

    // Removing the listeners stops the views from calling back into the released target.
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewCopyNum.setOnClickListener(null);
    viewCopyNum = null;
    viewCopyPw.setOnClickListener(null);
    viewCopyPw = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}

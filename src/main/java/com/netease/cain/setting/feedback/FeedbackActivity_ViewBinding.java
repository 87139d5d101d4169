/*
 * Connects FeedbackActivity's annotated fields and click handlers to the views of its layout, as
 * the binding code behind ButterKnife.bind. The constructor finds each view by id and casts it
 * into the target's field. For clickable views it also installs a debouncing listener that
 * forwards to the matching handler, and keeps the view for later. unbind reverses this by clearing
 * the target's fields, detaching every listener it installed and dropping the target, so it can
 * succeed only once.
 */
package com.netease.cain.setting.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the listeners from the same views that received them.
   */
  private View productAdviceView;
  private View programErrorView;
  private View question1View;
  private View question2View;
  private View question3View;
  private View submitView;
  @UiThread
  public FeedbackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // If the id is missing from the layout, the error uses this description, which names both the
    // field and the click method that depend on it.
    View tvProduceAdvice = Utils.findRequiredView(source, R.id.tvProduceAdvice, "field 'tvProduceAdvice' and method 'onClickProductAdvice'");
    target.tvProduceAdvice = Utils.castView(tvProduceAdvice, R.id.tvProduceAdvice, "field 'tvProduceAdvice'", BaseTextView.class);
    productAdviceView = tvProduceAdvice;
    // The debouncing listener drops further clicks until the current one has been handled, so
    // rapid taps reach the handler once.
    tvProduceAdvice.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProductAdvice(p0);
      }
    });
    View tvProgramError = Utils.findRequiredView(source, R.id.tvProgramError, "field 'tvProgramError' and method 'onClickProgramError'");
    target.tvProgramError = Utils.castView(tvProgramError, R.id.tvProgramError, "field 'tvProgramError'", BaseTextView.class);
    programErrorView = tvProgramError;
    tvProgramError.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProgramError(p0);
      }
    });
    // These views need no click handling, so lookup and cast happen in one call and no extra view
    // reference is kept.
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", BaseEditText.class);
    target.etInputMes = Utils.findRequiredViewAsType(source, R.id.etInputMes, "field 'etInputMes'", BaseEditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tvSubmit, "field 'tvSubmit'", BaseTextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    View rlSubmit = Utils.findRequiredView(source, R.id.rlSubmit, "field 'rlSubmit' and method 'onClilckSubmit'");
    target.rlSubmit = Utils.castView(rlSubmit, R.id.rlSubmit, "field 'rlSubmit'", RelativeLayout.class);
    submitView = rlSubmit;
    rlSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClilckSubmit(p0);
      }
    });
    target.tvCharNum = Utils.findRequiredViewAsType(source, R.id.tvCharNum, "field 'tvCharNum'", BaseTextView.class);
    // The three question views fill no field; they share one local variable, and each forwards to
    // onClickQuestion, which tells them apart by id.
    View view;
    view = Utils.findRequiredView(source, R.id.tvQuestion1, "method 'onClickQuestion'");
    question1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestion(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQuestion2, "method 'onClickQuestion'");
    question2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestion(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQuestion3, "method 'onClickQuestion'");
    question3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestion(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, activity code that touches these fields would find null instead of a view.
    target.tvProduceAdvice = null;
    target.tvProgramError = null;
    target.etPhoneNum = null;
    target.etInputMes = null;
    target.tvSubmit = null;
    target.pbLoading = null;
    target.rlSubmit = null;
    target.tvCharNum = null;

    // Removing each listener breaks the reference from the view back to the activity through the
    // anonymous listener classes.
    productAdviceView.setOnClickListener(null);
    productAdviceView = null;
    programErrorView.setOnClickListener(null);
    programErrorView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    question1View.setOnClickListener(null);
    question1View = null;
    question2View.setOnClickListener(null);
    question2View = null;
    question3View.setOnClickListener(null);
    question3View = null;

    // Cleared last, after all the field and listener work that needs it.
    this.target = null;
  }
}

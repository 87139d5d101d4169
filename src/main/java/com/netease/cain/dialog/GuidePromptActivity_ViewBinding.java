/*
 * ButterKnife binding for GuidePromptActivity. It looks up the guide image and the confirm button
 * in the given source view and routes button clicks to onConfirmClick. unbind reverses this
 * exactly once.
 */
package com.netease.cain.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;

public class GuidePromptActivity_ViewBinding<T extends GuidePromptActivity> implements Unbinder {
  protected T target;

  private View igotItView;

  @UiThread
  public GuidePromptActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the view is absent or of the wrong type. The message names the field that needed
    // it.
    target.mGuideImage = Utils.findRequiredViewAsType(source, R.id.guideImage, "field 'mGuideImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.IgotIt, "method 'onConfirmClick'");
    igotItView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onConfirmClick is not called again
    // while a click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGuideImage = null;

    igotItView.setOnClickListener(null);
    igotItView = null;

    this.target = null;
  }
}

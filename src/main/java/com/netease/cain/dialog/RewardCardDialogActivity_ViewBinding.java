/*
 * Binds RewardCardDialogActivity's view fields, three click handlers and three format strings from
 * a root view, and clears them again on unbind. The constructor fills the target's fields by id
 * and keeps the three clickable views in its own fields. unbind uses those views to detach the
 * listeners, and after it returns the binding holds no references.
 */
package com.netease.cain.dialog;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.imageview.FixProportionImageView;

public class RewardCardDialogActivity_ViewBinding<T extends RewardCardDialogActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the target has no field for these views.
   */
  private View viewCloseIv;

  private View viewGoOnIv;

  private View viewCardBookIv;

  @UiThread
  public RewardCardDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found or the view has a different type; the
    // quoted string names the field in that error.
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.bgImg, "field 'bgImg'", FixProportionImageView.class);
    target.cardImg = Utils.findRequiredViewAsType(source, R.id.cardImg, "field 'cardImg'", ImageView.class);
    target.cardDecorate = Utils.findRequiredViewAsType(source, R.id.cardDecorate, "field 'cardDecorate'", ImageView.class);
    target.promptTv = Utils.findRequiredViewAsType(source, R.id.promptTv, "field 'promptTv'", TextView.class);
    target.cardDesc = Utils.findRequiredViewAsType(source, R.id.cardDesc, "field 'cardDesc'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remarkTv, "field 'remarkTv'", TextView.class);
    target.cardRl = Utils.findRequiredViewAsType(source, R.id.cardRl, "field 'cardRl'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.closeIv, "method 'toClose'");
    viewCloseIv = view;
    // The debouncing listener suppresses rapid repeated clicks before calling into the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goOnIv, "method 'toGoOn'");
    viewGoOnIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGoOn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardBookIv, "method 'toCardBook'");
    viewCardBookIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCardBook(p0);
      }
    });

    // Strings come from the root view's resources, so they follow that view's configuration.
    Resources res = source.getResources();

    target.formatPromptReward = res.getString(R.string.txt_dialog_card_format_prompt_reward);
    target.formatPrompt = res.getString(R.string.txt_dialog_card_format_prompt);
    target.formatPrompt2 = res.getString(R.string.txt_dialog_card_format_prompt2);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bgImg = null;
    target.cardImg = null;
    target.cardDecorate = null;
    target.promptTv = null;
    target.cardDesc = null;
    target.remarkTv = null;
    target.cardRl = null;

    // Listeners are detached before the references are dropped, so these views no longer call into
    // the target.
    viewCloseIv.setOnClickListener(null);
    viewCloseIv = null;
    viewGoOnIv.setOnClickListener(null);
    viewGoOnIv = null;
    viewCardBookIv.setOnClickListener(null);
    viewCardBookIv = null;

    this.target = null;
  }
}

/*
 * Connects the fifteen annotated view fields of a MedalHeaderView to views found by id in a source
 * view, and clears them again on unbind. The constructor does every lookup at once, so the layout
 * must contain each id with the matching view type. After unbind the target reference is dropped,
 * so a second unbind throws IllegalStateException.
 */
package com.netease.cain.mine.medal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class MedalHeaderView_ViewBinding<T extends MedalHeaderView> implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public MedalHeaderView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup carries the field name in its message, so a missing or mistyped view can be
    // traced back to the field it was meant for.
    target.mTvMedalNum = Utils.findRequiredViewAsType(source, R.id.tvMedalNum, "field 'mTvMedalNum'", BaseTextView.class);
    target.mTvWearNum = Utils.findRequiredViewAsType(source, R.id.tvWearNum, "field 'mTvWearNum'", BaseTextView.class);
    target.mIvMedalBg1 = Utils.findRequiredViewAsType(source, R.id.ivMedalBg1, "field 'mIvMedalBg1'", ImageView.class);
    target.mIvMedal1 = Utils.findRequiredViewAsType(source, R.id.ivMedal1, "field 'mIvMedal1'", ImageView.class);
    target.mTvMedalName1 = Utils.findRequiredViewAsType(source, R.id.tvMedalName1, "field 'mTvMedalName1'", BaseTextView.class);
    target.mTvChange1 = Utils.findRequiredViewAsType(source, R.id.tvChange1, "field 'mTvChange1'", BaseTextView.class);
    target.mIvMedalBg2 = Utils.findRequiredViewAsType(source, R.id.ivMedalBg2, "field 'mIvMedalBg2'", ImageView.class);
    target.mIvMedal2 = Utils.findRequiredViewAsType(source, R.id.ivMedal2, "field 'mIvMedal2'", ImageView.class);
    target.mTvMedalName2 = Utils.findRequiredViewAsType(source, R.id.tvMedalName2, "field 'mTvMedalName2'", BaseTextView.class);
    target.mTvChange2 = Utils.findRequiredViewAsType(source, R.id.tvChange2, "field 'mTvChange2'", BaseTextView.class);
    target.mIvMedalBg3 = Utils.findRequiredViewAsType(source, R.id.ivMedalBg3, "field 'mIvMedalBg3'", ImageView.class);
    target.mIvMedal3 = Utils.findRequiredViewAsType(source, R.id.ivMedal3, "field 'mIvMedal3'", ImageView.class);
    target.mTvMedalName3 = Utils.findRequiredViewAsType(source, R.id.tvMedalName3, "field 'mTvMedalName3'", BaseTextView.class);
    target.mTvChange3 = Utils.findRequiredViewAsType(source, R.id.tvChange3, "field 'mTvChange3'", BaseTextView.class);
    target.mTvUnWearNum = Utils.findRequiredViewAsType(source, R.id.tvUnWearNum, "field 'mTvUnWearNum'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version, as CallSuper marks.
   */
  @CallSuper
  @Override
  public void unbind() {
    // Reads the field into a local so the check and the clearing below work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the same fifteen fields the constructor assigned.
    target.mTvMedalNum = null;
    target.mTvWearNum = null;
    target.mIvMedalBg1 = null;
    target.mIvMedal1 = null;
    target.mTvMedalName1 = null;
    target.mTvChange1 = null;
    target.mIvMedalBg2 = null;
    target.mIvMedal2 = null;
    target.mTvMedalName2 = null;
    target.mTvChange2 = null;
    target.mIvMedalBg3 = null;
    target.mIvMedal3 = null;
    target.mTvMedalName3 = null;
    target.mTvChange3 = null;
    target.mTvUnWearNum = null;

    // Dropping the target last makes any later unbind fail the check above.
    this.target = null;
  }
}

/*
 * Binds JingxuanArticlesActivity's @BindView fields to views in a layout and clears them again;
 * ButterKnife.bind(this) in the activity finds this class by its name. The constructor looks up
 * each view by id in source, casting it where a type is given, and the description string names
 * the field in the error raised when a view is missing. unbind nulls every field and the stored
 * target.
 */
package com.netease.cain.jingxuan.version20;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class JingxuanArticlesActivity_ViewBinding<T extends JingxuanArticlesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public JingxuanArticlesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'mBackBtn'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", BaseTextView.class);
    target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.likeBtn, "field 'mLikeBtn'", ImageButton.class);
    target.mLikeBtnArea = Utils.findRequiredView(source, R.id.likeBtnArea, "field 'mLikeBtnArea'");
    target.mLikeNum = Utils.findRequiredViewAsType(source, R.id.likeNum, "field 'mLikeNum'", BaseTextView.class);
    target.mPushSettingArea = Utils.findRequiredView(source, R.id.pushSettingArea, "field 'mPushSettingArea'");
    target.mPushBtn = Utils.findRequiredViewAsType(source, R.id.switchBtn, "field 'mPushBtn'", CheckBox.class);
    target.mCompositeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mCompositeRecyclerView'", CompositeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a null value means unbind already ran and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackBtn = null;
    target.mTitle = null;
    target.mLikeBtn = null;
    target.mLikeBtnArea = null;
    target.mLikeNum = null;
    target.mPushSettingArea = null;
    target.mPushBtn = null;
    target.mCompositeRecyclerView = null;

    this.target = null;
  }
}

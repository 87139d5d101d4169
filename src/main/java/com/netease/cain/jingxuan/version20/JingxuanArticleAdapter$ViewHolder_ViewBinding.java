/*
 * Fills the nine view fields of JingxuanArticleAdapter.ViewHolder from a row view, and clears them
 * again through ButterKnife's Unbinder contract. The constructor looks up each id with
 * findRequiredViewAsType. That call throws if the view is missing or has the wrong type, and the
 * quoted field description names the field in the error. unbind sets every field and the target to
 * null, so a second call fails.
 */
package com.netease.cain.jingxuan.version20;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class JingxuanArticleAdapter$ViewHolder_ViewBinding<T extends JingxuanArticleAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public JingxuanArticleAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // These ids must exist in every layout bound with this holder, or construction throws.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BaseTextView.class);
    target.authorIcon = Utils.findRequiredViewAsType(source, R.id.authorIcon, "field 'authorIcon'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.authorName, "field 'authorName'", BaseTextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", BaseTextView.class);
    target.readTime = Utils.findRequiredViewAsType(source, R.id.readTime, "field 'readTime'", BaseTextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", BaseTextView.class);
    // The id iv_pic_tag maps to the field picTag, so the field name does not match the id.
    target.picTag = Utils.findRequiredViewAsType(source, R.id.iv_pic_tag, "field 'picTag'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", BaseTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guard so that unbinding twice fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;
    target.title = null;
    target.authorIcon = null;
    target.authorName = null;
    target.commentCount = null;
    target.readTime = null;
    target.role = null;
    target.picTag = null;
    target.label = null;

    // A null target marks this binding as cleared.
    this.target = null;
  }
}

/*
 * Wires the four view fields of the list row holder from its item view, and clears them again. The
 * constructor looks up each id in the source view and casts it to the expected widget type. unbind
 * nulls every field and the stored target.
 */
package com.netease.cain.forum.publish.emoji.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.buttons.DownloadButton;

public class EmoticonListAdapter$ViewHolder_ViewBinding<T extends EmoticonListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EmoticonListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", BaseTextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", BaseTextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.downloadBtn, "field 'downloadBtn'", DownloadButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.desc = null;
    target.icon = null;
    target.downloadBtn = null;

    this.target = null;
  }
}

/*
 * Looks up the row's download button and image view by id in the source view and assigns them to
 * the holder's public fields. findRequiredViewAsType fails if either view is missing or has
 * another type. unbind clears both fields and the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.netease.cain.font.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.buttons.DownloadButton;

public class BaseFontHolder_ViewBinding<T extends BaseFontHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaseFontHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mDownloadButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mDownloadButton'", DownloadButton.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDownloadButton = null;
    target.mImageView = null;

    this.target = null;
  }
}

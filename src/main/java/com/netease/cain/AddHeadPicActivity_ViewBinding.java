/*
 * Binds the views of an AddHeadPicActivity layout to the activity's fields, wires three click
 * handlers to its methods, and undoes all of it in unbind. The constructor looks up each view by
 * id inside the source view and casts it to the field's type. It keeps the three clickable views
 * in its own fields so that unbind can later detach their listeners. Call unbind at most once,
 * because a second call finds target already null and throws IllegalStateException.
 */
package com.netease.cain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.RoundCornerMaskImageView;

public class AddHeadPicActivity_ViewBinding<T extends AddHeadPicActivity> implements Unbinder {
  /**
   * The activity being filled in. unbind clears it last, and a null value here is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Held only so that unbind can remove the listener that the constructor set on this view.
   */
  private View viewImageViewHead;

  private View viewImageViewDelete;

  private View viewRegisterBtn;

  @UiThread
  public AddHeadPicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string is
    // used in that error. The same view is then cast and reused for its click listener.
    view = Utils.findRequiredView(source, R.id.imageViewHead, "field 'imageViewHead' and method 'imageViewHeadClick'");
    target.imageViewHead = Utils.castView(view, R.id.imageViewHead, "field 'imageViewHead'", RoundCornerMaskImageView.class);
    viewImageViewHead = view;
    // The DebouncingOnClickListener subclass forwards a click to the activity method only through
    // doClick, which filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageViewHeadClick();
      }
    });
    // Views without a click handler are found and cast in a single call. They are not kept here
    // because there is no listener to remove later.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.textViewAddPic = Utils.findRequiredViewAsType(source, R.id.textViewAddPic, "field 'textViewAddPic'", BaseTextView.class);
    target.editTextAccount = Utils.findRequiredViewAsType(source, R.id.editTextAccount, "field 'editTextAccount'", BaseEditText.class);
    view = Utils.findRequiredView(source, R.id.imageViewDelete, "field 'imageViewDelete' and method 'clearEdit'");
    target.imageViewDelete = Utils.castView(view, R.id.imageViewDelete, "field 'imageViewDelete'", ImageView.class);
    viewImageViewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEdit();
      }
    });
    target.imageViewEdit = Utils.findRequiredViewAsType(source, R.id.imageViewEdit, "field 'imageViewEdit'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'registerBtnClick'");
    target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", LinearLayout.class);
    viewRegisterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerBtnClick();
      }
    });
    target.imageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto, "field 'imageViewPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target at its end, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewHead = null;
    target.pbLoading = null;
    target.textViewAddPic = null;
    target.editTextAccount = null;
    target.imageViewDelete = null;
    target.imageViewEdit = null;
    target.registerBtn = null;
    target.imageViewPhoto = null;

    // Clearing the listeners drops the anonymous classes, and with them their captured reference
    // to target, from views that may outlive the activity.
    viewImageViewHead.setOnClickListener(null);
    viewImageViewHead = null;
    viewImageViewDelete.setOnClickListener(null);
    viewImageViewDelete = null;
    viewRegisterBtn.setOnClickListener(null);
    viewRegisterBtn = null;

    this.target = null;
  }
}

/*
 * Binds the activity's title, recycler view and close button to its fields, and routes debounced
 * close clicks to clickClose. The close view is kept so that unbind can detach its listener;
 * unbind then nulls every bound field and throws if it has already run.
 */
package com.netease.cain.libao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class JingPaiRecordActivity_ViewBinding<T extends JingPaiRecordActivity> implements Unbinder {
  protected T target;

  private View closeView;

  @UiThread
  public JingPaiRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvTitle'", BaseTextView.class);
    target.compositeRecyclerView = Utils.findRequiredViewAsType(source, R.id.crv_record, "field 'compositeRecyclerView'", CompositeRecyclerView.class);
    View view;
    // The close view is looked up once and used both as the ivClose field and as the click source.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'clickClose'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target marks the binding as spent, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.compositeRecyclerView = null;
    target.ivClose = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}

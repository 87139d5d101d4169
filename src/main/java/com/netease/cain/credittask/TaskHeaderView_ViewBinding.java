/*
 * Binds TaskHeaderView's fields to the views found in source and routes clicks on the shop button
 * to its onClick. unbind clears every field, detaches the button listener and drops the target. A
 * second call to unbind throws. A missing view id, or a view of the wrong type, makes the
 * constructor throw.
 */
package com.netease.cain.credittask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class TaskHeaderView_ViewBinding<T extends TaskHeaderView> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can still detach the listener after mBtnToBoonShop has been set to null.
   */
  private View btnToBoonShopView;

  @UiThread
  public TaskHeaderView_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the named class, so the layout
    // must contain all seven bound views.
    target.mTvCredit = Utils.findRequiredViewAsType(source, R.id.tvCredit, "field 'mTvCredit'", BaseTextView.class);
    target.mLlCredit = Utils.findRequiredViewAsType(source, R.id.llCredit, "field 'mLlCredit'", LinearLayout.class);
    target.mTvExperience = Utils.findRequiredViewAsType(source, R.id.tvExperience, "field 'mTvExperience'", BaseTextView.class);
    target.mLlExperience = Utils.findRequiredViewAsType(source, R.id.llExperience, "field 'mLlExperience'", LinearLayout.class);
    target.mTvTotalCredit = Utils.findRequiredViewAsType(source, R.id.tvTotalCredit, "field 'mTvTotalCredit'", BaseTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnToBoonShop, "field 'mBtnToBoonShop' and method 'onClick'");
    target.mBtnToBoonShop = Utils.castView(view, R.id.btnToBoonShop, "field 'mBtnToBoonShop'", Button.class);
    btnToBoonShopView = view;
    // Debounced, so a rapid second tap is dropped instead of calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvToalExp = Utils.findRequiredViewAsType(source, R.id.tvTotalExp, "field 'mTvToalExp'", BaseTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCredit = null;
    target.mLlCredit = null;
    target.mTvExperience = null;
    target.mLlExperience = null;
    target.mTvTotalCredit = null;
    target.mBtnToBoonShop = null;
    target.mTvToalExp = null;

    btnToBoonShopView.setOnClickListener(null);
    btnToBoonShopView = null;

    this.target = null;
  }
}

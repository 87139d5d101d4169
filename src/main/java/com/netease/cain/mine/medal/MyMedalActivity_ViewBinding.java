/*
 * Connects MyMedalActivity's annotated fields and its click handler to views inside the given
 * source view, and undoes that in unbind. The constructor looks up each required id and throws if
 * one is absent or has the wrong type. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.netease.cain.mine.medal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.tabLayout.TabLayout;

public class MyMedalActivity_ViewBinding<T extends MyMedalActivity> implements Unbinder {
  protected T target;

  private View closeView;

  @UiThread
  public MyMedalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'mIvClose' and method 'toClose'");
    target.mIvClose = Utils.castView(view, R.id.ivClose, "field 'mIvClose'", ImageView.class);
    // Kept so that unbind can detach the click listener after the target's fields are cleared.
    closeView = view;
    // The debouncing listener forwards the click to toClose, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toClose(clicked);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvClose = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}

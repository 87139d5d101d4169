/*
 * ButterKnife view binding for GiftPackActivity. The constructor looks up the tab strip and the
 * pager and stores them in the activity's fields. It also attaches debouncing click listeners that
 * forward the ivClose and ivRight taps to toClose and toMyBoon. unbind reverses each step and may
 * run only once per binding.
 */
package com.netease.cain.boon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.tabLayout.TabLayout;

public class GiftPackActivity_ViewBinding<T extends GiftPackActivity> implements Unbinder {
  protected T target;

  private View viewIvClose;

  private View viewIvRight;

  @UiThread
  public GiftPackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView calls throw if the id is absent from the layout, so a layout without any of
    // these four ids fails at bind time rather than later.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.giftViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'toClose'");
    viewIvClose = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap calls toClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toClose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "method 'toMyBoon'");
    viewIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMyBoon(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    // Listeners are removed before the view references are dropped, so the views no longer point
    // back to the activity.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;

    this.target = null;
  }
}

/*
 * Connects MyMallActivity to its views: the constructor finds the close and search images, the tab
 * layout and the pager in the source view. It stores them in the activity's fields and routes the
 * two images' clicks to toClose and toSearch. unbind undoes all of this and may be called only
 * once.
 */
package com.netease.cain.boon;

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

public class MyMallActivity_ViewBinding<T extends MyMallActivity> implements Unbinder {
  protected T target;

  private View closeView;

  private View searchView;

  @UiThread
  public MyMallActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'mIvClose' and method 'toClose'");
    target.mIvClose = Utils.castView(view, R.id.ivClose, "field 'mIvClose'", ImageView.class);
    closeView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the previous click has
    // been handled, so toClose cannot run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toClose(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'mIvRight' and method 'toSearch'");
    target.mIvRight = Utils.castView(view, R.id.ivRight, "field 'mIvRight'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toSearch(clickedView);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.giftViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvClose = null;
    target.mIvRight = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // reach the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}

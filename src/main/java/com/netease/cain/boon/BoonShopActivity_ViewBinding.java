/*
 * Wires BoonShopActivity's views and click methods to its layout. The constructor looks up each
 * required view by id, casts it to the field's type and stores it in the target activity. Three of
 * the views also get debouncing click listeners that call closeActivity, search and myBoon. Those
 * three views are kept in their own fields so unbind can detach their listeners. unbind then
 * clears every target field and the target itself, so it can run only once.
 */
package com.netease.cain.boon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.loadingview.LoadingView;

public class BoonShopActivity_ViewBinding<T extends BoonShopActivity> implements Unbinder {
  /**
   * Null after unbind; a second unbind call sees null here and throws.
   */
  protected T target;

  /**
   * The three View fields keep the clickable views so their listeners can be removed on unbind,
   * even after the target's fields are nulled.
   */
  private View closeBtnView;

  private View boonSearchView;

  private View boonMoreView;

  @UiThread
  public BoonShopActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the quoted field and method if the layout lacks
    // this id. castView does the same if the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'closeActivity'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", ImageButton.class);
    closeBtnView = view;
    // DebouncingOnClickListener ignores a second click that comes in quick succession, so a double
    // tap cannot, for example, call closeActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeActivity(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoonSearch, "field 'tvBoonSearch' and method 'search'");
    target.tvBoonSearch = Utils.castView(view, R.id.tvBoonSearch, "field 'tvBoonSearch'", BaseTextView.class);
    boonSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBoonMore, "field 'ivBoonMore' and method 'myBoon'");
    target.ivBoonMore = Utils.castView(view, R.id.ivBoonMore, "field 'ivBoonMore'", ImageView.class);
    boonMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myBoon(v);
      }
    });
    // These views have no click binding, so they are only looked up and cast in a single step.
    target.boonBanner = Utils.findRequiredViewAsType(source, R.id.boonBanner, "field 'boonBanner'", BoonBannerHeader.class);
    target.boonRecommend = Utils.findRequiredViewAsType(source, R.id.boonRecommend, "field 'boonRecommend'", BoonRecommendView.class);
    target.giftOnLineGame = Utils.findRequiredViewAsType(source, R.id.giftOnLineGame, "field 'giftOnLineGame'", BoonRecommendView.class);
    target.giftMobileGame = Utils.findRequiredViewAsType(source, R.id.giftMobileGame, "field 'giftMobileGame'", BoonRecommendView.class);
    target.giftBoon = Utils.findRequiredViewAsType(source, R.id.giftBoon, "field 'giftBoon'", BoonRecommendView.class);
    target.giftPackage = Utils.findRequiredViewAsType(source, R.id.giftPackage, "field 'giftPackage'", GiftPackageView.class);
    target.hotPackage = Utils.findRequiredViewAsType(source, R.id.hotPackage, "field 'hotPackage'", HotPackageView.class);
    target.reportListView = Utils.findRequiredViewAsType(source, R.id.reportListView, "field 'reportListView'", ReportListView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice is an error instead of a no-op, because target is cleared at the end of
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeBtn = null;
    target.tvBoonSearch = null;
    target.ivBoonMore = null;
    target.boonBanner = null;
    target.boonRecommend = null;
    target.giftOnLineGame = null;
    target.giftMobileGame = null;
    target.giftBoon = null;
    target.giftPackage = null;
    target.hotPackage = null;
    target.reportListView = null;
    target.loadingView = null;
    target.mScrollView = null;

    // Detaching the listeners drops their references to the target activity along with the view
    // references.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    boonSearchView.setOnClickListener(null);
    boonSearchView = null;
    boonMoreView.setOnClickListener(null);
    boonMoreView = null;

    this.target = null;
  }
}

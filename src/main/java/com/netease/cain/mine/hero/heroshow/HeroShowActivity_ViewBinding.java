/*
 * Connects HeroShowActivity's view fields to the views in a source layout and wires taps on
 * rlUnbound to goUnbound. The constructor looks up each view by id and type and fails if a
 * required view is missing. unbind clears every field and the click listener so the activity no
 * longer holds the views. unbind works only once per binding.
 */
package com.netease.cain.mine.hero.heroshow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class HeroShowActivity_ViewBinding<T extends HeroShowActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View unboundView;

  @UiThread
  public HeroShowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup checks both presence and type; the text names the field in the error when a view
    // is missing or of the wrong class.
    target.compositeRecyclerView = Utils.findRequiredViewAsType(source, R.id.compositeRecyclerView, "field 'compositeRecyclerView'", CompositeRecyclerView.class);
    target.baseHeadBar = Utils.findRequiredViewAsType(source, R.id.baseHeadBar, "field 'baseHeadBar'", BaseHeadBar.class);
    target.llShowEmpty = Utils.findRequiredViewAsType(source, R.id.llShowEmpty, "field 'llShowEmpty'", LinearLayout.class);
    target.tvBattleTag = Utils.findRequiredViewAsType(source, R.id.tvBattleTag, "field 'tvBattleTag'", TextView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tvUpdateTime, "field 'tvUpdateTime'", TextView.class);
    // rlUnbound is found once and then serves both as the field value and as the click target.
    View view = Utils.findRequiredView(source, R.id.rlUnbound, "field 'rlUnbound' and method 'goUnbound'");
    target.rlUnbound = Utils.castView(view, R.id.rlUnbound, "field 'rlUnbound'", RelativeLayout.class);
    unboundView = view;
    // DebouncingOnClickListener drops rapid repeated clicks and passes the rest to goUnbound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goUnbound(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.compositeRecyclerView = null;
    target.baseHeadBar = null;
    target.llShowEmpty = null;
    target.tvBattleTag = null;
    target.tvUpdateTime = null;
    target.rlUnbound = null;

    // Removing the listener stops the view from calling into the activity after unbinding.
    unboundView.setOnClickListener(null);
    unboundView = null;

    // Clearing target marks the binding as used, which the check above relies on.
    this.target = null;
  }
}

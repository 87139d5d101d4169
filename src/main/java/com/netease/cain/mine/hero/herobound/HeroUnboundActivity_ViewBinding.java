/*
 * Wires HeroUnboundActivity to its layout. It assigns five views to the activity's fields and
 * makes taps on rlSure call toUnboundAccount through a debounced listener. unbind nulls the fields
 * and detaches that listener, and throws if called again.
 */
package com.netease.cain.mine.hero.herobound;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class HeroUnboundActivity_ViewBinding<T extends HeroUnboundActivity> implements Unbinder {
    /**
     * Cleared by unbind; a null here means the bindings were already released.
     */
    protected T target;

    /**
     * Only rlSure has a listener, so it is the only view kept for detaching.
     */
    private View sureView;

    @UiThread
    public HeroUnboundActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvChooseServer = Utils.findRequiredViewAsType(source, R.id.tvChooseServer, "field 'tvChooseServer'", BaseTextView.class);
        target.btAccountTag = Utils.findRequiredViewAsType(source, R.id.btAccountTag, "field 'btAccountTag'", BaseTextView.class);
        target.tvBound = Utils.findRequiredViewAsType(source, R.id.tvBound, "field 'tvBound'", BaseTextView.class);
        // The view is looked up once and used both as the rlSure field and as the click target for
        // toUnboundAccount.
        view = Utils.findRequiredView(source, R.id.rlSure, "field 'rlSure' and method 'toUnboundAccount'");
        target.rlSure = Utils.castView(view, R.id.rlSure, "field 'rlSure'", RelativeLayout.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toUnboundAccount(clicked);
            }
        });
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvChooseServer = null;
        target.btAccountTag = null;
        target.tvBound = null;
        target.rlSure = null;
        target.pbLoading = null;

        // The listener holds the target, so removing it drops the view's reference to the
        // activity.
        sureView.setOnClickListener(null);
        sureView = null;

        this.target = null;
    }
}

/*
 * Binds HeroShowHeader's views: the constructor assigns the three view fields from source and
 * routes rlUnbound clicks to goToUnBound. unbind undoes this by clearing the fields and the
 * listener, and it can succeed only once. It is marked for the UI thread.
 */
package com.netease.cain.mine.hero.heroshow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class HeroShowHeader_ViewBinding<T extends HeroShowHeader> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;
    /**
     * Kept so that unbind can detach the click listener it set.
     */
    private View clickView;

    @UiThread
    public HeroShowHeader_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tvUpdateTime, "field 'tvUpdateTime'", BaseTextView.class);
        target.tvBattleTag = Utils.findRequiredViewAsType(source, R.id.tvBattleTag, "field 'tvBattleTag'", BaseTextView.class);
        // If the id is missing, ButterKnife throws, and this string names the field and method in
        // the message.
        View view = Utils.findRequiredView(source, R.id.rlUnbound, "field 'rlUnbound' and method 'goToUnBound'");
        target.rlUnbound = Utils.castView(view, R.id.rlUnbound, "field 'rlUnbound'", RelativeLayout.class);
        clickView = view;
        // ButterKnife's debouncing listener ignores a click that comes before the previous one has
        // been reset, so a quick double tap opens the screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToUnBound(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.tvUpdateTime = null;
        target.tvBattleTag = null;
        target.rlUnbound = null;
        // Detaching the listener drops the anonymous class's reference to target along with the
        // view.
        clickView.setOnClickListener(null);
        clickView = null;
        this.target = null;
    }
}

/*
 * Assigns MyMedalFragment's recycler view and header fields from the source view, failing at once
 * when either id is missing or has another type. unbind clears them and nulls the target, so a
 * second call throws IllegalStateException.
 */
package com.netease.cain.mine.medal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class MyMedalFragment_ViewBinding<T extends MyMedalFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MyMedalFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mCompositeRecyclerView = Utils.findRequiredViewAsType(source, R.id.compositeRecyclerView, "field "
                + "'mCompositeRecyclerView'", CompositeRecyclerView.class);
        // MedalHeaderView must be the view class declared for this id in the layout, or the cast
        // fails.
        target.medalHeader = Utils.findRequiredViewAsType(source, R.id.medalHeader, "field 'medalHeader'", MedalHeaderView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCompositeRecyclerView = null;
        target.medalHeader = null;

        this.target = null;
    }
}

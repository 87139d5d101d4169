/*
 * Binds SettingTypeFaceActivity's recycler view field to the view with id recyclerView, and clears
 * the field again on unbind.
 */
package com.netease.cain.font;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class SettingTypeFaceActivity_ViewBinding<T extends SettingTypeFaceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SettingTypeFaceActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no such view or if the view is not a CompositeRecyclerView.
        target.mCompositeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mCompositeRecyclerView'", CompositeRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCompositeRecyclerView = null;

        this.target = null;
    }
}

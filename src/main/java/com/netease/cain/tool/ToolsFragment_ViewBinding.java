/*
 * Binds ToolsFragment's recycler view field from the inflated layout and clears it again on
 * unbind. The constructor fails through findRequiredViewAsType when compositeRecyclerView is
 * absent or of another type. unbind nulls the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.netease.cain.tool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;

public class ToolsFragment_ViewBinding<T extends ToolsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ToolsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mCompositeRecyclerView = Utils.findRequiredViewAsType(source, R.id.compositeRecyclerView, "field 'mCompositeRecyclerView'", CompositeRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCompositeRecyclerView = null;

        this.target = null;
    }
}

/*
 * Binds HonorAdapter.ViewHolder: the constructor finds seven views by id in source and assigns
 * them straight to the holder's fields, which must therefore not be private. unbind sets each of
 * them back to null. The holder's constructor triggers this through ButterKnife.bind, so every
 * view must exist in item_my_honor.
 */
package com.netease.cain.mine.honor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class HonorAdapter$ViewHolder_ViewBinding<T extends HonorAdapter.ViewHolder> implements Unbinder {
    /**
     * Cleared by unbind, which marks this binding as spent.
     */
    protected T target;

    @UiThread
    public HonorAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // ButterKnife throws if a view is missing or is not of the requested type, and each string
        // names the field in that error.
        target.tvHonorTitle = Utils.findRequiredViewAsType(source, R.id.tvHonorTitle, "field 'tvHonorTitle'", BaseTextView.class);
        target.tvHonorDes = Utils.findRequiredViewAsType(source, R.id.tvHonorDes, "field 'tvHonorDes'", BaseTextView.class);
        target.tvHonorGotWay = Utils.findRequiredViewAsType(source, R.id.tvHonorGotWay, "field 'tvHonorGotWay'", BaseTextView.class);
        target.ivHonorGotWay = Utils.findRequiredViewAsType(source, R.id.ivHonorGotWay, "field 'ivHonorGotWay'", ImageView.class);
        target.llHonorMore = Utils.findRequiredViewAsType(source, R.id.llHonorMore, "field 'llHonorMore'", LinearLayout.class);
        target.llHonorGotWay = Utils.findRequiredViewAsType(source, R.id.llHonorGotWay, "field 'llHonorGotWay'", LinearLayout.class);
        target.tvHonorFrom = Utils.findRequiredViewAsType(source, R.id.tvHonorFrom, "field 'tvHonorFrom'", BaseTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvHonorTitle = null;
        target.tvHonorDes = null;
        target.tvHonorGotWay = null;
        target.ivHonorGotWay = null;
        target.llHonorMore = null;
        target.llHonorGotWay = null;
        target.tvHonorFrom = null;

        this.target = null;
    }
}

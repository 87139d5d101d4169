/*
 * Binds a MyLevelAdapter.ViewHolder's seven views from an item row by id, and releases them again.
 * The constructor fills the holder's fields at once. findRequiredViewAsType fails with an
 * exception naming the field if a view is missing or of another type. unbind nulls every field and
 * the target, so calling it twice throws IllegalStateException.
 */
package com.netease.cain.mine.level;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class MyLevelAdapter$ViewHolder_ViewBinding<T extends MyLevelAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public MyLevelAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field descriptions appear only in the error raised when an id is not found in
        // the row.
        target.ivStart = Utils.findRequiredViewAsType(source, R.id.ivStart, "field 'ivStart'", ImageView.class);
        target.ivLineOne = Utils.findRequiredViewAsType(source, R.id.ivLineOne, "field 'ivLineOne'", ImageView.class);
        target.ivLineTwo = Utils.findRequiredViewAsType(source, R.id.ivLineTwo, "field 'ivLineTwo'", ImageView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", BaseTextView.class);
        target.tvPlayerNum = Utils.findRequiredViewAsType(source, R.id.tvPlayerNum, "field 'tvPlayerNum'", BaseTextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", BaseTextView.class);
        target.tvExperience = Utils.findRequiredViewAsType(source, R.id.tvExperience, "field 'tvExperience'", BaseTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivStart = null;
        target.ivLineOne = null;
        target.ivLineTwo = null;
        target.tvLevel = null;
        target.tvPlayerNum = null;
        target.tvNum = null;
        target.tvExperience = null;

        this.target = null;
    }
}

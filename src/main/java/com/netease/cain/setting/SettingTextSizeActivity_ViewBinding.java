/*
 * Binds the activity's three view fields by id from a source view and clears them on unbind. Each
 * lookup throws an exception naming the field when the id is missing or the view has the wrong
 * type.
 */
package com.netease.cain.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;

public class SettingTextSizeActivity_ViewBinding<T extends SettingTextSizeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SettingTextSizeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSetSizeView = Utils.findRequiredViewAsType(source, R.id.changeSize, "field 'mSetSizeView'", SetSizeView.class);
        target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'mTextDesc'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mSetSizeView = null;
        target.mTextDesc = null;

        this.target = null;
    }
}

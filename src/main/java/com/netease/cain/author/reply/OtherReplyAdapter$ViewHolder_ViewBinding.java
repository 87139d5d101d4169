/*
 * Fills the three text fields of OtherReplyAdapter.ViewHolder from their layout ids, and unbind
 * clears those fields again.
 */
package com.netease.cain.author.reply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class OtherReplyAdapter$ViewHolder_ViewBinding<T extends OtherReplyAdapter.ViewHolder> implements Unbinder {

    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public OtherReplyAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, with the field name in its message, if the id is missing
        // or the view is not a BaseTextView.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", BaseTextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'mTvContent'", BaseTextView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'mTvDate'", BaseTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTitle = null;
        target.mTvContent = null;
        target.mTvDate = null;

        this.target = null;
    }
}

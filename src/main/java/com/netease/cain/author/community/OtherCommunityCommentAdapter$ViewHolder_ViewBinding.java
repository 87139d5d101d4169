/*
 * ButterKnife binding for OtherCommunityCommentAdapter.ViewHolder. The constructor finds the
 * title, content and date views in the item layout and stores them on the holder, and unbind
 * clears them. Each lookup throws if its id is missing or has another view type. A second call to
 * unbind throws because target has already been set to null.
 */
package com.netease.cain.author.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class OtherCommunityCommentAdapter$ViewHolder_ViewBinding<T extends OtherCommunityCommentAdapter.ViewHolder>
    implements Unbinder {
    protected T target;

    @UiThread
    public OtherCommunityCommentAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvTitle =
            Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", BaseTextView.class);
        target.mTvContent =
            Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'mTvContent'", BaseTextView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'mTvDate'", BaseTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTvTitle = null;
        target.mTvContent = null;
        target.mTvDate = null;

        this.target = null;
    }
}

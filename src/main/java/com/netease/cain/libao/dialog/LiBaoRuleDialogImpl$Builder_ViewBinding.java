/*
 * Connects the rule dialog builder to its inflated layout: the constructor looks up four required
 * views, stores them in the builder's fields and routes close-button clicks to the builder's
 * onClick. unbind reverses this by clearing those fields and the click listener, and it must be
 * called at most once.
 */
package com.netease.cain.libao.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class LiBaoRuleDialogImpl$Builder_ViewBinding<T extends LiBaoRuleDialogImpl.Builder> implements Unbinder {
    protected T target;

    /**
     * Keeps the close button so that unbind can detach its listener after the builder's own field
     * has been cleared.
     */
    private View closeButtonView;

    @UiThread
    public LiBaoRuleDialogImpl$Builder_ViewBinding(T target, View source) {
        this.target = target;

        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
        target.mBottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'mBottomView'");
        View view;
        // The description string names the field and the method, and it appears in the exception
        // thrown if the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.closeBtn, "field 'mCloseBtn' and method 'onClick'");
        target.mCloseBtn = Utils.castView(view, R.id.closeBtn, "field 'mCloseBtn'", ImageButton.class);
        closeButtonView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap gives a single
        // onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", BaseTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the "still bound" flag, so a second unbind call fails here instead of
        // clearing views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLlContent = null;
        target.mBottomView = null;
        target.mCloseBtn = null;
        target.mTvTitle = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;

        this.target = null;
    }
}

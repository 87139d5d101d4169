/*
 * Binds BaseHeadBar's annotated fields to child views found in source by id, and routes back
 * button clicks to onBackBtnClicked. unbind nulls those fields, detaches the click listener and
 * drops the target, so calling it a second time throws.
 */
package com.netease.cain.widget.headerbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class BaseHeadBar_ViewBinding<T extends BaseHeadBar> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener after the target field has been cleared.
     */
    private View backBtnView;

    @UiThread
    public BaseHeadBar_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an exception naming the field and method if the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.backBtn, "field 'mBackBtn' and method 'onBackBtnClicked'");
        target.mBackBtn = Utils.castView(view, R.id.backBtn, "field 'mBackBtn'", ImageView.class);
        backBtnView = view;
        // The debouncing listener ignores rapid repeated clicks, so a double tap triggers the back
        // action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackBtnClicked();
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", BaseTextView.class);
        target.mRightArea = Utils.findRequiredViewAsType(source, R.id.rightArea, "field 'mRightArea'", ViewGroup.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
        target.ivStatusBar = Utils.findRequiredViewAsType(source, R.id.ivStatusBar, "field 'ivStatusBar'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A cleared target means unbind already ran, and a second call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBackBtn = null;
        target.mTitle = null;
        target.mRightArea = null;
        target.rlRoot = null;
        target.ivStatusBar = null;

        // Detaching the listener stops later clicks from calling into the unbound target.
        backBtnView.setOnClickListener(null);
        backBtnView = null;

        this.target = null;
    }
}

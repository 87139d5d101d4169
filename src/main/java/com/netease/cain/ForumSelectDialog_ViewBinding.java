/*
 * Connects a ForumSelectDialog to its inflated layout. The constructor finds each required view,
 * casts it, stores it in the dialog's fields and routes clicks on both rows to the dialog's
 * onClick. unbind undoes all of this and may run only once per binding.
 */
package com.netease.cain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.base.BaseTextView;

public class ForumSelectDialog_ViewBinding<T extends ForumSelectDialog> implements Unbinder {
    protected T target;

    private View upClickView;
    private View downClickView;

    @UiThread
    public ForumSelectDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // The image fields are filled crosswise, ivSelectUp from id ivSelectDown and ivSelectDown
        // from id ivSelectUp, matching the dialog's annotations.
        target.ivSelectUp = Utils.findRequiredViewAsType(source, R.id.ivSelectDown, "field 'ivSelectUp'", ImageView.class);
        target.ivSelectDown = Utils.findRequiredViewAsType(source, R.id.ivSelectUp, "field 'ivSelectDown'", ImageView.class);
        target.mTextUp = Utils.findRequiredViewAsType(source, R.id.tvSelectUp, "field 'mTextUp'", BaseTextView.class);
        target.mTextDown = Utils.findRequiredViewAsType(source, R.id.tvSelectDown, "field 'mTextDown'", BaseTextView.class);
        // findRequiredView throws if the id is absent from the layout. The quoted text names the
        // field and method in that exception's message.
        View layoutUp = Utils.findRequiredView(source, R.id.layoutUp, "field 'mLayoutUp' and method 'onClick'");
        target.mLayoutUp = Utils.castView(layoutUp, R.id.layoutUp, "field 'mLayoutUp'", RelativeLayout.class);
        // The row view is kept so that unbind can remove its click listener.
        upClickView = layoutUp;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap does not run onClick twice.
        layoutUp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View layoutDown = Utils.findRequiredView(source, R.id.layoutDown, "field 'mLayoutDown' and method 'onClick'");
        target.mLayoutDown = Utils.castView(layoutDown, R.id.layoutDown, "field 'mLayoutDown'", RelativeLayout.class);
        downClickView = layoutDown;
        layoutDown.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivSelectUp = null;
        target.ivSelectDown = null;
        target.mTextUp = null;
        target.mTextDown = null;
        target.mLayoutUp = null;
        target.mLayoutDown = null;

        upClickView.setOnClickListener(null);
        upClickView = null;
        downClickView.setOnClickListener(null);
        downClickView = null;

        this.target = null;
    }
}

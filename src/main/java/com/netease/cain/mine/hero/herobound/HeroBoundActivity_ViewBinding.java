/*
 * Wires HeroBoundActivity to its layout. It looks up each bound view by id, assigns it to the
 * activity's fields, and attaches debounced click listeners: the server text and the server icon
 * both call toChooseServer, and rlSure calls toBoundAccount. unbind reverses this: it nulls the
 * fields and detaches the listeners, and a second call throws.
 */
package com.netease.cain.mine.hero.herobound;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;

public class HeroBoundActivity_ViewBinding<T extends HeroBoundActivity> implements Unbinder {
    /**
     * Set to null by unbind; that null is what makes a repeated unbind throw.
     */
    protected T target;

    /**
     * Views that carry listeners are kept so unbind can detach them.
     */
    private View chooseServerView;

    private View sureView;

    private View chooseIconView;

    @UiThread
    public HeroBoundActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent. The description string names the field and
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.tvChooseServer, "field 'tvChooseServer' and method 'toChooseServer'");
        // The same view serves as both a field and a click target, so it is fetched once and cast.
        target.tvChooseServer = Utils.castView(view, R.id.tvChooseServer, "field 'tvChooseServer'", BaseTextView.class);
        chooseServerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toChooseServer(clicked);
            }
        });
        target.etAccountTag = Utils.findRequiredViewAsType(source, R.id.etAccountTag, "field 'etAccountTag'", BaseEditText.class);
        target.tvBound = Utils.findRequiredViewAsType(source, R.id.tvBound, "field 'tvBound'", BaseTextView.class);
        view = Utils.findRequiredView(source, R.id.rlSure, "field 'rlSure' and method 'toBoundAccount'");
        target.rlSure = Utils.castView(view, R.id.rlSure, "field 'rlSure'", RelativeLayout.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toBoundAccount(clicked);
            }
        });
        target.rlServerList = Utils.findRequiredViewAsType(source, R.id.rlServerList, "field 'rlServerList'", RelativeLayout.class);
        target.llServerList = Utils.findRequiredViewAsType(source, R.id.llServerList, "field 'llServerList'", LinearLayout.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
        // The icon has no field in the activity; it is bound only for its click handler.
        view = Utils.findRequiredView(source, R.id.ivChooseServer, "method 'toChooseServer'");
        chooseIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toChooseServer(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Unbind may run once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvChooseServer = null;
        target.etAccountTag = null;
        target.tvBound = null;
        target.rlSure = null;
        target.rlServerList = null;
        target.llServerList = null;
        target.pbLoading = null;

        // Each listener holds the target, so detaching it removes the views' link back to the
        // activity.
        chooseServerView.setOnClickListener(null);
        chooseServerView = null;
        sureView.setOnClickListener(null);
        sureView = null;
        chooseIconView.setOnClickListener(null);
        chooseIconView = null;

        this.target = null;
    }
}

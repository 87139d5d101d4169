/*
 * Connects MineSignatureActivity's view fields to the views in the inflated layout and routes taps
 * on the save and back views to onClick and ClickBack. The constructor fills the fields and keeps
 * the two clickable views, so unbind can remove their listeners and null every reference. An
 * instance can be unbound only once.
 */
package com.netease.cain.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;

public class MineSignatureActivity_ViewBinding<T extends MineSignatureActivity> implements Unbinder {
    protected T target;

    private View saveView;
    private View backView;

    @UiThread
    public MineSignatureActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The message string names the field that is reported when the id is missing from source
        // or the view has the wrong type.
        target.mEditSignature = Utils.findRequiredViewAsType(source, R.id.editSignature, "field 'mEditSignature'", BaseEditText.class);
        target.mTvLimit = Utils.findRequiredViewAsType(source, R.id.tvLimit, "field 'mTvLimit'", BaseTextView.class);
        View view = Utils.findRequiredView(source, R.id.BtnSave, "field 'mBtnSave' and method 'onClick'");
        target.mBtnSave = Utils.castView(view, R.id.BtnSave, "field 'mBtnSave'", BaseTextView.class);
        // Kept so unbind can detach this view's click listener.
        saveView = view;
        // A debouncing listener drops a second tap that arrives before it re-arms, so a fast
        // double tap does not send two save requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.backBtn, "field 'mBackBtn' and method 'ClickBack'");
        target.mBackBtn = Utils.castView(view, R.id.backBtn, "field 'mBackBtn'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // target is nulled at the end of the first unbind, so a second call lands here and throws.
        if (t == null)
            throw new IllegalStateException("Bindings already cleared.");

        t.mEditSignature = null;
        t.mTvLimit = null;
        t.mBtnSave = null;
        t.mBackBtn = null;

        saveView.setOnClickListener(null);
        saveView = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}

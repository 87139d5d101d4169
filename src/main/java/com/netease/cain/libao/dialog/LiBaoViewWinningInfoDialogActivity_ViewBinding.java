/*
 * Connects the winning-info activity to its layout: it looks up thirteen required views, stores
 * them in the activity's fields, and sends clicks on the four clickable views to the matching
 * activity methods. unbind clears every field, removes the four listeners and marks the binding as
 * used, so a second call throws.
 */
package com.netease.cain.libao.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.cain.widget.DClick2FullScreenLayout;

public class LiBaoViewWinningInfoDialogActivity_ViewBinding<T extends LiBaoViewWinningInfoDialogActivity> implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already released.
     */
    protected T target;

    /**
     * The four views that have click listeners are kept here because unbind must detach those
     * listeners after the activity's own fields are nulled.
     */
    private View copyNumView;
    private View copyPwView;
    private View exchangeView;
    private View closeView;

    @UiThread
    public LiBaoViewWinningInfoDialogActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not of the requested class; the quoted field
        // name appears in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", BaseTextView.class);
        target.mLayoutNum = Utils.findRequiredViewAsType(source, R.id.linearNum, "field 'mLayoutNum'", LinearLayout.class);
        target.mDFNum = Utils.findRequiredViewAsType(source, R.id.dfCard, "field 'mDFNum'", DClick2FullScreenLayout.class);
        target.mTvNUm = Utils.findRequiredViewAsType(source, R.id.giftNum, "field 'mTvNUm'", BaseTextView.class);
        View view;
        // The copy button is both stored in a field and wired to a method, so it is found once and
        // then cast, instead of a second lookup.
        view = Utils.findRequiredView(source, R.id.copyNumBtn, "field 'mBtnCopyNum' and method 'clickCopyNum'");
        target.mBtnCopyNum = Utils.castView(view, R.id.copyNumBtn, "field 'mBtnCopyNum'", BaseButton.class);
        copyNumView = view;
        // Debouncing suppresses rapid repeat taps, so one burst of taps copies once and shows one
        // toast.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCopyNum();
            }
        });
        target.mLayoutPw = Utils.findRequiredViewAsType(source, R.id.linearPw, "field 'mLayoutPw'", LinearLayout.class);
        target.mDFPwd = Utils.findRequiredViewAsType(source, R.id.dfPwd, "field 'mDFPwd'", DClick2FullScreenLayout.class);
        target.mTvPw = Utils.findRequiredViewAsType(source, R.id.giftPw, "field 'mTvPw'", BaseTextView.class);
        view = Utils.findRequiredView(source, R.id.copyPwBtn, "field 'mBtnCopyPw' and method 'clickCopyPw'");
        target.mBtnCopyPw = Utils.castView(view, R.id.copyPwBtn, "field 'mBtnCopyPw'", BaseButton.class);
        copyPwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCopyPw();
            }
        });
        // The exchange area is a RelativeLayout that acts as a button; clicks go to clickExchange,
        // which itself turns clickability off while a task runs.
        view = Utils.findRequiredView(source, R.id.btn_exchange, "field 'mBtnExchange' and method 'clickExchange'");
        target.mBtnExchange = Utils.castView(view, R.id.btn_exchange, "field 'mBtnExchange'", RelativeLayout.class);
        exchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickExchange();
            }
        });
        target.mBtnExchangeText = Utils.findRequiredViewAsType(source, R.id.btn_exchange_text, "field 'mBtnExchangeText'", BaseTextView.class);
        target.mBtnExchangProgressBar = Utils.findRequiredViewAsType(source, R.id.btn_exchange_progressBar, "field 'mBtnExchangProgressBar'", AutoAnimImageView.class);
        // The close button is found last, after every other field is set, so each one is ready
        // before any click handler can run.
        view = Utils.findRequiredView(source, R.id.closeBtn, "field 'mBtnClose' and method 'clickClose'");
        target.mBtnClose = Utils.castView(view, R.id.closeBtn, "field 'mBtnClose'", ImageButton.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a double unbind, which would otherwise call methods on the view
        // references that were already nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTitle = null;
        target.mLayoutNum = null;
        target.mDFNum = null;
        target.mTvNUm = null;
        target.mBtnCopyNum = null;
        target.mLayoutPw = null;
        target.mDFPwd = null;
        target.mTvPw = null;
        target.mBtnCopyPw = null;
        target.mBtnExchange = null;
        target.mBtnExchangeText = null;
        target.mBtnExchangProgressBar = null;
        target.mBtnClose = null;

        // Removing each listener stops a late click from calling into an activity whose fields are
        // now null.
        copyNumView.setOnClickListener(null);
        copyNumView = null;

        copyPwView.setOnClickListener(null);
        copyPwView = null;

        exchangeView.setOnClickListener(null);
        exchangeView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        // Cleared last, so that a failure partway through leaves the binding still marked as
        // active.
        this.target = null;
    }
}

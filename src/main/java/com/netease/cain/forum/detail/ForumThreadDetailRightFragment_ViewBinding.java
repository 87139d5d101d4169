/*
 * Wires the fragment's annotated fields and click handlers to views in a given layout, and undoes
 * that wiring in unbind. The constructor looks up each required view by id, throwing if one is
 * missing or of the wrong type. It routes clicks on both jump buttons to the fragment through
 * debouncing listeners, and keeps the two clickable views so unbind can later detach their
 * listeners.
 */
package com.netease.cain.forum.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;

public class ForumThreadDetailRightFragment_ViewBinding<T extends ForumThreadDetailRightFragment> implements Unbinder {

    /**
     * Fragment being bound; it becomes null after unbind, which marks the binding as cleared.
     */
    protected T target;

    private View floorJumpView;

    private View pageJumpView;

    @UiThread
    public ForumThreadDetailRightFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mPageList = Utils.findRequiredViewAsType(source, R.id.pageList, "field 'mPageList'", GridView.class);
        target.mEtInputFlor = Utils.findRequiredViewAsType(source, R.id.etInputFlor, "field 'mEtInputFlor'", BaseEditText.class);
        View view = Utils.findRequiredView(source, R.id.tvJumpFlor, "field 'mTvJumpFlor' and method 'onClickFlor'");
        target.mTvJumpFlor = Utils.castView(view, R.id.tvJumpFlor, "field 'mTvJumpFlor'", BaseTextView.class);
        floorJumpView = view;
        // DebouncingOnClickListener ignores a click that arrives right after another, so a double
        // tap runs onClickFlor once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFlor(view);
            }
        });
        target.mEtInputPage = Utils.findRequiredViewAsType(source, R.id.etInputPage, "field 'mEtInputPage'", BaseEditText.class);
        view = Utils.findRequiredView(source, R.id.tvJumpPage, "field 'mTvJumpPage' and method 'onClickPage'");
        target.mTvJumpPage = Utils.castView(view, R.id.tvJumpPage, "field 'mTvJumpPage'", BaseTextView.class);
        pageJumpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickPage(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPageList = null;
        target.mEtInputFlor = null;
        target.mTvJumpFlor = null;
        target.mEtInputPage = null;
        target.mTvJumpPage = null;

        // Listeners are removed before the references are dropped, so the buttons stop calling
        // into the fragment.
        floorJumpView.setOnClickListener(null);
        floorJumpView = null;

        pageJumpView.setOnClickListener(null);
        pageJumpView = null;

        this.target = null;
    }
}

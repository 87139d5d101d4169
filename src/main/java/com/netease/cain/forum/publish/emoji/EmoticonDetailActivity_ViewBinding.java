/*
 * Binds the views of EmoticonDetailActivity by id and routes clicks on the download button to
 * downloadClick. The constructor looks up each required view and assigns it to the activity's
 * fields. unbind clears those fields and the button's listener, and it may run only once per
 * binding.
 */
package com.netease.cain.forum.publish.emoji;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.imageview.MaskImageView;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.DragSortRecyclerView;

/**
 * @param <T> The class this injector is for
 */
public class EmoticonDetailActivity_ViewBinding<T extends EmoticonDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public EmoticonDetailActivity_ViewBinding(final T activity, View source) {
        this.target = activity;
        activity.mHeadBar = Utils.findRequiredViewAsType(source, R.id.headBar, "field 'mHeadBar'", BaseHeadBar.class);
        activity.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", MaskImageView.class);
        activity.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        activity.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", BaseTextView.class);
        activity.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", BaseTextView.class);
        activity.mEmoticonsRecyclerView = Utils.findRequiredViewAsType(source, R.id.emoticons, "field 'mEmoticonsRecyclerView'", DragSortRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.downloadBtn, "field 'mDownloadBtn' and method 'downloadClick'");
        activity.mDownloadBtn = Utils.castView(view, R.id.downloadBtn, "field 'mDownloadBtn'", BaseTextView.class);
        // The raw button view is kept so unbind can remove the click listener it receives here.
        this.downloadBtnView = view;
        // The debouncing listener drops rapid repeat taps, so downloadClick is not run twice for
        // one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.downloadClick();
            }
        });
        activity.mDownloadBar = Utils.findRequiredViewAsType(source, R.id.downloadBar, "field 'mDownloadBar'", ProgressBar.class);
        activity.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is set to null just below on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mHeadBar = null;
        target.mBanner = null;
        target.mIcon = null;
        target.mName = null;
        target.mDesc = null;
        target.mEmoticonsRecyclerView = null;
        target.mDownloadBtn = null;
        target.mDownloadBar = null;
        target.mLoadingView = null;
        // Removing the listener breaks the reference from the button back to the activity through
        // the anonymous class.
        this.downloadBtnView.setOnClickListener(null);
        this.downloadBtnView = null;
    }

    private View downloadBtnView;
}

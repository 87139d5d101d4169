/*
 * Connects OtherHomePageActivity's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each view by id in source, checks its type and assigns it to the matching
 * field of the target. The identity label and the badge row also get click listeners that call
 * toHonorDetail and toMedalPage. Those two views and the target are kept so that unbind can detach
 * the listeners and null every field; after that the binding cannot be used again.
 */
package com.netease.cain.author;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.tabLayout.TabLayout;

public class OtherHomePageActivity_ViewBinding<T extends OtherHomePageActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; null marks an instance that has already been
     * unbound.
     */
    protected T target;

    /**
     * Both views are held only so that unbind can remove their click listeners.
     */
    private View honorView;
    private View medalView;

    @UiThread
    public OtherHomePageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the
        // view has another type, so a layout mismatch shows up at bind time.
        target.mIvBlackRole = Utils.findRequiredViewAsType(source, R.id.ivBlackRole, "field 'mIvBlackRole'", RoundCornerMaskImageView.class);
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", RoundCornerMaskImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", BaseTextView.class);
        // These two views are fetched untyped first because each one serves as both a field and a
        // click source.
        View view = Utils.findRequiredView(source, R.id.tv_identify, "field 'mTvIdentify' and method 'toHonorDetail'");
        target.mTvIdentify = Utils.castView(view, R.id.tv_identify, "field 'mTvIdentify'", BaseTextView.class);
        honorView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to the
        // activity's method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toHonorDetail(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_badge, "field 'mLlBadge' and method 'toMedalPage'");
        target.mLlBadge = Utils.castView(view, R.id.ll_badge, "field 'mLlBadge'", LinearLayout.class);
        medalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toMedalPage(p0);
            }
        });
        target.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", BaseTextView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mBaseHeadBar = Utils.findRequiredViewAsType(source, R.id.baseHeadBar, "field 'mBaseHeadBar'", BaseHeadBar.class);
        target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'mTvLevel'", BaseTextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIvBlackRole = null;
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvIdentify = null;
        target.mLlBadge = null;
        target.mTvSignature = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mBaseHeadBar = null;
        target.mTvLevel = null;
        target.mLoadingView = null;
        // Removing the listeners drops the views' references to the target, which the anonymous
        // classes hold.
        honorView.setOnClickListener(null);
        honorView = null;
        medalView.setOnClickListener(null);
        medalView = null;
        this.target = null;
    }
}

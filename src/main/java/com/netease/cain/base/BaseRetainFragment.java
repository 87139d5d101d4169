/*
 * Caches the first view built by onInitView in rootView and returns it from every later
 * onCreateView, detaching it from any old parent first. onInitViewFinished runs once, right after
 * that first build.
 */
package com.netease.cain.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 保留视图的Fragment：视图只在第一次onCreateView时通过onInitView创建，之后Fragment的视图被销毁再重建时
 * （例如ViewPager切走再切回）直接复用，不再重新创建。
 */
public abstract class BaseRetainFragment extends BaseFragment {

    /**
     * Lives as long as the fragment instance, across its view lifecycles.
     */
    private View rootView;

    /**
     * 创建视图，每个实例只调用一次。
     */
    public abstract View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * onInitView返回之后回调。
     */
    protected void onInitViewFinished() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = onInitView(inflater, container, savedInstanceState);
            onInitViewFinished();
        } else {
            // The kept view may still hang on the container it was shown in before.
            ViewParent parent = rootView.getParent();
            // Returning a view that still has a parent would make the new container's addView
            // throw IllegalStateException.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }
}

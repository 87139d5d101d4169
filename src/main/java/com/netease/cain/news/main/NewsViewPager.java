/*
 * Hands touch handling straight to the stock ViewPager and differs only in canScroll, which
 * ViewPager consults for the views under the touch point when it decides whether to take over a
 * horizontal drag.
 */
package com.netease.cain.news.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class NewsViewPager extends ViewPager {
    private static final String TAG = NewsViewPager.class.getSimpleName();

    public NewsViewPager(Context context) {
        super(context);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        // a banner never lets the pager take over its horizontal scrolling
        if(v instanceof ConvenientBanner)
            return true;
        // The stock logic recurses into child views through this same overridden method, so a
        // banner nested inside another view is also caught.
        return super.canScroll(v, checkV, dx, x, y);
    }
}

/*
 * Header that inflates the same header layout as the animated headers but attaches no animation,
 * so its state callbacks leave the view unchanged as the pull state moves. Callers can recolor the
 * header content through setBackground. Its height is reported from that content view, with a
 * density-scaled fallback.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class My2HeadLoadLayout extends LoadingLayout {

    public My2HeadLoadLayout(Context cxt) {
        super(cxt);
        initViews(cxt);
    }

    public My2HeadLoadLayout(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        initViews(cxt);
    }

    public void setGrayHeader() {

    }

    /**
     * colorId is a color resource id, resolved to a color value through the resources before being
     * wrapped in a ColorDrawable. headerContent must already be bound by initViews.
     */
    public void setBackground(int colorId) {
        int color = getResources().getColor(colorId);
        headerContent.setBackgroundDrawable(new ColorDrawable(color));
    }

    private ImageView loadingImage;
    private LinearLayout headerContent;

    private void initViews(Context cxt) {
        headerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
        loadingImage = (ImageView) findViewById(R.id.ivLoad);
    }

    @Override
    protected View createLoadingView(Context cxt, AttributeSet attrs) {
        return LayoutInflater.from(cxt).inflate(R.layout.pull_to_refre_header, null);
    }

    @Override
    public int getContentSize() {
        if (null != headerContent) {
            return headerContent.getHeight();
        }
        // When headerContent is missing, 60 dp is converted to pixels and truncated, e.g. density
        // 2.0 gives 120.
        float density = getResources().getDisplayMetrics().density;
        return (int) (60 * density);
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onReleaseToRefresh() {
    }

    @Override
    protected void onRefreshing() {
    }
}

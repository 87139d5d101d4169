/*
 * Footer for pull-up loading that switches its status text, progress bar and background per state.
 * The loading states show a fixed loading message on the common item background. The no-more-data
 * state shows a configurable string resource, hides the progress bar and applies a configurable
 * finished background. setFooterText and setFooterFinishedBackground store values that
 * onNoMoreData reads, so a text set later takes effect at the next no-more-data change.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class Main2FooterLoadLayout extends LoadingLayout {

    private LinearLayout footerContent;
    private BaseTextView stateText;
    private View progressBar;
    /**
     * String resource shown by onNoMoreData; replaced through setFooterText.
     */
    private int footerTextResId = R.string.no_more;
    /**
     * Color resource id for the finished state; the default -1 selects a transparent background.
     */
    private int finishedBackgroundColor = -1;

    public Main2FooterLoadLayout(Context cxt) {
        super(cxt);
        initViews(cxt);
    }

    public Main2FooterLoadLayout(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        initViews(cxt);
    }

    private void initViews(Context cxt) {
        footerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_footer_content);
        stateText = (BaseTextView) findViewById(R.id.refreshState);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected View createLoadingView(Context cxt, AttributeSet attrs) {
        return LayoutInflater.from(cxt).inflate(R.layout.pull_to_refre_footer_main2, null);
    }

    @Override
    public int getContentSize() {
        if (null != footerContent) {
            return footerContent.getHeight();
        }
        float density = getResources().getDisplayMetrics().density;
        return (int) (60 * density);
    }

    /**
     * Takes a color resource id, not a color value. It records the id for later onNoMoreData calls
     * and also repaints footerContent right away.
     */
    public void setFooterFinishedBackground(int finishedColor) {
        this.finishedBackgroundColor = finishedColor;
        // A negative color resource id means a transparent background
        if (finishedColor < 0) {
            footerContent.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            footerContent.setBackgroundColor(getResources().getColor(finishedColor));
        }
    }

    public void setFooterText(int footerTextResId) {
        this.footerTextResId = footerTextResId;
    }

    @Override
    protected void onNoMoreData() {
        stateText.setText(getResources().getString(footerTextResId));

        progressBar.setVisibility(View.GONE);
        // Re-applies the stored finished color, since each of the other four state callbacks
        // resets the background to the common item color.
        setFooterFinishedBackground(finishedBackgroundColor);
    }

    @Override
    protected void onReset() {
        stateText.setText("正在载入...");
        footerContent.setBackgroundColor(getResources().getColor(R.color.common_item_bg));
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onReleaseToRefresh() {
        stateText.setText("松开加载更多");
        footerContent.setBackgroundColor(getResources().getColor(R.color.common_item_bg));
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPullToRefresh() {
        progressBar.setVisibility(View.GONE);
        stateText.setText("正在载入...");
        footerContent.setBackgroundColor(getResources().getColor(R.color.common_item_bg));
        super.onPullToRefresh();
    }

    @Override
    protected void onRefreshing() {
        stateText.setText("正在载入...");
        // Only the refreshing state shows the progress bar; every other callback here hides it.
        progressBar.setVisibility(View.VISIBLE);
        footerContent.setBackgroundColor(getResources().getColor(R.color.common_item_bg));
    }
}

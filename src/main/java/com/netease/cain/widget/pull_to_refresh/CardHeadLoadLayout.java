/*
 * Header indicator for a pull-to-refresh list that shows a looping frame animation. It inflates
 * the header layout and binds the ImageView's background AnimationDrawable once at construction.
 * The state callbacks stop the animation on reset and on release-to-refresh, and start it while
 * refreshing. The reported height comes from the header content view, with a density-scaled
 * fallback.
 */
package com.netease.cain.widget.pull_to_refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.leaf.lib.widget.pullrefresh.LoadingLayout;

public class CardHeadLoadLayout extends LoadingLayout {

    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private LinearLayout headerContent;

    public CardHeadLoadLayout(Context cxt) {
        super(cxt);
        initViews(cxt);
    }

    public CardHeadLoadLayout(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        initViews(cxt);
    }

    /**
     * Runs after super returns, so the ids it looks up are expected in the view inflated by
     * createLoadingView. Setting the background resource first is what makes getBackground return
     * the AnimationDrawable cast on the next line.
     */
    private void initViews(Context cxt) {
        headerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
        loadingImage = (ImageView) findViewById(R.id.ivLoad);
        loadingImage.setBackgroundResource(R.drawable.gray_refrest_anim);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        // Looping, so the animation keeps cycling until a state callback stops it.
        loadingAnimation.setOneShot(false);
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
        // Fallback of 60 dp converted to pixels and truncated: density 1.5 gives 90, density 3.0
        // gives 180.
        float density = getResources().getDisplayMetrics().density;
        return (int) (60 * density);
    }

    @Override
    protected void onReset() {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    protected void onRefreshing() {
        // AnimationDrawable.start does not rewind an animation that is already running, so
        // stopping first makes each refresh begin at frame 0.
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        loadingAnimation.start();
    }
}

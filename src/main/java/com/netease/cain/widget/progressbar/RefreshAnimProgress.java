/*
 * Image view that shows a looping frame animation and runs it only while visible. The animation
 * starts when the view is attached while visible or is made visible. It stops when the view is
 * hidden or detached.
 */
package com.netease.cain.widget.progressbar;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.netease.cain.R;

public class RefreshAnimProgress extends AppCompatImageView {

    private AnimationDrawable animation;

    public RefreshAnimProgress(Context context) {
        this(context, null);
    }

    public RefreshAnimProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAnimProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    private void initAnimation() {
        setImageResource(R.drawable.gray_refrest_anim);
        // The cast requires the drawable resource to be a frame animation; any other drawable type
        // throws a ClassCastException here.
        animation = (AnimationDrawable) getDrawable();
        // Loops continuously instead of stopping on the last frame.
        animation.setOneShot(false);
        setScaleType(ScaleType.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking visibility keeps a hidden view from animating just because it was attached.
        if (getVisibility() == VISIBLE) {
            animation.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE stop the animation.
        if (visibility == VISIBLE) {
            animation.start();
        } else {
            animation.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animation.stop();
    }
}

/*
 * An ImageView subclass whose constructors all chain to the three-argument form and whose onDraw
 * only calls ImageView's, so it draws exactly like a plain ImageView.
 */
package com.netease.cain.special.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SpecialBannerImageView extends ImageView {
    public SpecialBannerImageView(Context context) {
        this(context, null);
    }

    public SpecialBannerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialBannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }
}

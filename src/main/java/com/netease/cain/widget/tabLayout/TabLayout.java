package com.netease.cain.widget.tabLayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;

/**
 * The design library's TabLayout with two more ways to draw the selected-tab indicator: a bitmap,
 * drawn untinted at its own width, or the usual line cut to a fixed width. Either is centred under
 * the selected tab and still slides with the pager, because it is handed to the design layout as
 * its indicator drawable.
 */
public class TabLayout extends android.support.design.widget.TabLayout {
    private Drawable lineIndicator;
    private Bitmap indicatorBitmap;
    private int indicatorWidth;

    public TabLayout(Context context) {
        super(context);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The line from the style (tabIndicator); without one, a plain shape whose height comes
        // from tabIndicatorHeight, as in the design layout.
        lineIndicator = getTabSelectedIndicator() != null ? getTabSelectedIndicator() : new GradientDrawable();
    }

    /**
     * Draws the bitmap instead of the coloured line; the indicator colour no longer applies.
     */
    public void setSelectedTabIndicatorBitmap(Bitmap bitmap) {
        indicatorBitmap = bitmap;
        updateIndicator();
    }

    /**
     * Fixed indicator width in pixels, centred under the tab; 0 goes back to the tab's width.
     */
    public void setSelectedTabIndicatorWidth(int width) {
        indicatorWidth = width;
        updateIndicator();
    }

    private void updateIndicator() {
        Drawable shape = indicatorBitmap != null ? new BitmapDrawable(getResources(), indicatorBitmap) : lineIndicator;
        setSelectedTabIndicator(new CenteredIndicator(shape, indicatorBitmap == null, indicatorWidth));
    }

    /**
     * Receives the bounds the design layout gives the indicator (the selected tab's span) and
     * draws its shape centred in them, at the fixed width or else the shape's own width, never
     * wider than the tab. Only the line takes the indicator colour.
     */
    private static class CenteredIndicator extends Drawable {
        private final Drawable shape;
        private final boolean tinted;
        private final int width;

        CenteredIndicator(Drawable shape, boolean tinted, int width) {
            this.shape = shape;
            this.tinted = tinted;
            this.width = width;
        }

        @Override
        public int getIntrinsicHeight() {
            return shape.getIntrinsicHeight();
        }

        @Override
        public int getIntrinsicWidth() {
            return width > 0 ? width : shape.getIntrinsicWidth();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int w = getIntrinsicWidth();
            if (w <= 0 || w > bounds.width()) {
                w = bounds.width();
            }
            int left = bounds.centerX() - w / 2;
            shape.setBounds(left, bounds.top, left + w, bounds.bottom);
            shape.draw(canvas);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            if (tinted) {
                DrawableCompat.setTintList(shape, tint);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (tinted) {
                shape.setColorFilter(colorFilter);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            shape.setAlpha(alpha);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

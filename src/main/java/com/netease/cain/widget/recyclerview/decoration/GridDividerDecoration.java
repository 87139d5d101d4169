/*
 * Draws a frame around each grid cell of a RecyclerView laid out by a GridLayoutManager and
 * reserves space for it. Both onDraw and getItemOffsets first call ensureLayoutInfo, which caches
 * the layout manager, span count and span-size lookup on the first call. Items whose span size
 * equals the span count get no frame and zero offsets. getItemOffsets chooses per-cell insets from
 * the cell's span index, and onDraw paints the divider drawable as four 10-pixel strips around
 * each child's margin box, faded with the child's alpha.
 */
package com.netease.cain.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.netease.cain.R;

/**
 * 用于 GridLayoutManager 布局的分割线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stays -1 until ensureLayoutInfo reads it from the layout manager.
     */
    private int spanCount = -1;
    /**
     * Set on the first call to ensureLayoutInfo; the cached span values are not read again
     * afterward.
     */
    private boolean initialized = false;
    private SparseBooleanArray specialPositions = new SparseBooleanArray();
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private GridLayoutManager layoutManager;
    private Drawable divider;
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public GridDividerDecoration(Context context) {
        // One drawable instance is reused for every strip, with its bounds and alpha reset before
        // each draw.
        divider = context.getResources().getDrawable(R.drawable.community_map_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Must run before the span checks, because spanSizeLookup is null until it does.
        ensureLayoutInfo(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            // Children being removed have no adapter position and are skipped.
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            // Items spanning the whole row get no frame, matching their zero offsets.
            if (spanSizeLookup.getSpanSize(pos) == spanCount) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float alpha = child.getAlpha();
            // The top strip runs from 10 px left of the margin box to 10 px right of it; with left
            // 100, right 200, top 50 and no margins its bounds are (90, 40, 210, 50).
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + 10;
            final int top = child.getTop() - params.topMargin;

            divider.setBounds(left - 10, top - 10, right, top);
            // Alpha is scaled from the child's 0–1 range to the drawable's 0–255 range so the
            // frame fades with the child.
            divider.setAlpha((int) (255 * alpha));
            divider.draw(c);

            // Left strip: 10 px wide, just left of the margin box, extended 10 px above and below.
            divider.setBounds(child.getLeft() - params.leftMargin - 10,
                    child.getTop() - params.topMargin - 10,
                    child.getLeft() - params.leftMargin, child.getBottom() + params.bottomMargin + 10);
            divider.setAlpha((int) (255 * alpha));
            divider.draw(c);

            // Bottom strip: 10 px tall, just below the margin box, extended 10 px left and right.
            divider.setBounds(child.getLeft() - params.leftMargin - 10,
                    child.getBottom() + params.bottomMargin,
                    child.getRight() + params.rightMargin + 10, child.getBottom() + params.bottomMargin + 10);
            divider.setAlpha((int) (255 * alpha));
            divider.draw(c);

            // Right strip: 10 px wide, just right of the margin box, extended 10 px above and
            // below.
            divider.setBounds(child.getRight() + params.rightMargin,
                    child.getTop() - params.topMargin - 10,
                    child.getRight() + params.rightMargin + 10, child.getBottom() + params.bottomMargin + 10);
            divider.setAlpha((int) (255 * alpha));
            divider.draw(c);
        }
    }

    private void ensureLayoutInfo(RecyclerView rv) {
        if (!initialized) {
            initialized = true;
            // The cast throws ClassCastException if the RecyclerView uses another layout manager.
            layoutManager = (GridLayoutManager) rv.getLayoutManager();
            spanCount = layoutManager.getSpanCount();
            spanSizeLookup = layoutManager.getSpanSizeLookup();
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ensureLayoutInfo(parent);
        int itemPosition = parent.getChildAdapterPosition(view);
        int left = 0, right = 0, top = 0, bottom = 0;
        // Without an adapter position, outRect is left as passed in.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (spanSizeLookup.getSpanSize(itemPosition) == spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanIndex = spanSizeLookup.getSpanIndex(itemPosition, spanCount);
        // For span index 1 the right inset is 27 and the left is 0; the top is 0 only when the
        // item two positions back exists and has span size 1, otherwise 10.
        if (1 == spanIndex) {
            right = 27;
            int leftItemPosition = itemPosition - 1;
            leftItemPosition -= 1;
            if (leftItemPosition >= 0 && spanSizeLookup.getSpanSize(leftItemPosition) == 1) {
                top = 0;
                left = 0;
            } else {
                top = 10;
                left = 0;
            }
        } else {
            // Every other span index starts with 10 on top, left and right.
            top = 10;
            left = 10;
            right = 10;
        }
        // Bottom inset is 10 for every item that is not full width.
        bottom = 10;
        // Span index 0 overrides the left inset to 27 and keeps right at 10; the top is 0 only
        // when both of the two previous items have span size 1. For example, position 4 with
        // positions 3 and 2 at span 1 gives (27, 0, 10, 10), and position 0 gives (27, 10, 10,
        // 10).
        if (0 == spanIndex) {
            left = 27;
            int topItemPosition = itemPosition - 1;
            if (topItemPosition >= 0 && spanSizeLookup.getSpanSize(topItemPosition) == 1) {
                topItemPosition -= 1;
                if (topItemPosition >= 0 && spanSizeLookup.getSpanSize(topItemPosition) == 1) {
                    top = 0;
                } else {
                    top = 10;
                }
            } else {
                top = 10;
            }
        }
        outRect.set(left, top, right, bottom);
    }
}

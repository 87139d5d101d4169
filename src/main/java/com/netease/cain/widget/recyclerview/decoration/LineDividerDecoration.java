/*
 * Draws a horizontal divider line below RecyclerView rows and reserves the same height as bottom
 * offset. getItemOffsets gives every row at or after startPosition a bottom inset of dividerSize.
 * onDraw paints the drawable in that gap across the child's margin-box width, skipping rows before
 * startPosition and the last attached child. Default sizes are read from dimension resources
 * through the application instance when the class is first loaded.
 */
package com.netease.cain.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.common.MyApplication;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {


    /**
     * Static fields are resolved at class load, so the MyApplication instance must already exist
     * when this class is first used.
     */
    private static final int DEFAULT_SIZE = MyApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.line);
    public static final int BLOCK_DIVIDER_SIZE = MyApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.line_block);

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    protected int dividerSize;
    protected Drawable divider;
    private boolean initialized = false;
    /**
     * Defaults to 0, so every row gets a divider until it is set.
     */
    private int startPosition;

    public LineDividerDecoration(Context context) {
        this(context, DEFAULT_SIZE);
    }

    public LineDividerDecoration(Context context, int size) {
        this(context, size, R.color.common_line);
    }

    /**
     * The third argument is a resource id passed to getDrawable; color resources such as the
     * default one yield a solid-color drawable.
     */
    public LineDividerDecoration(Context context, int size, int drawable) {
        dividerSize = size;
        divider = context.getResources().getDrawable(drawable);
    }

    /**
     * Same decoration with the block size and block color resources.
     */
    public static LineDividerDecoration createBlockDivider(Context context) {
        return new LineDividerDecoration(context, BLOCK_DIVIDER_SIZE, R.color.common_line_block);
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Changes both the reserved gap and the drawn height, since both read dividerSize.
     */
    public void setDividerSize(int size) {
        dividerSize = size;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        ensureInitialized(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            // The last attached child gets no line, although getItemOffsets still reserves its
            // gap.
            if (pos == RecyclerView.NO_POSITION || childCount - 1 == i || pos < startPosition) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float alpha = child.getAlpha();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // The line fills the reserved gap below the margin box; with bottom 300, no margin and
            // size 2 it covers 300 to 302.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            // Alpha follows the child's 0–1 alpha scaled to 0–255, so the line fades with its row.
            divider.setAlpha((int) (255 * alpha));
            divider.draw(c);
        }
    }

    /**
     * Only sets the flag; nothing is cached here.
     */
    private void ensureInitialized(RecyclerView rv) {
        if (!initialized) {
            initialized = true;
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ensureInitialized(parent);
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // With startPosition 2, positions 0 and 1 get no bottom inset and position 2 onward get
        // dividerSize.
        outRect.set(0, 0, 0, itemPosition < startPosition ? 0 : dividerSize);
    }
}

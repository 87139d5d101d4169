/*
 * Adds a bottom offset of dividerSize pixels under every RecyclerView item whose layout position
 * is at least fromPosition. The four-argument constructor also passes that position to the base
 * class through setStartPosition and loads its divider from a color resource.
 */
package com.netease.cain.news.main;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

public class ItemDividerDecoration extends LineDividerDecoration{
    private static final String simpleName =ItemDividerDecoration.class.getSimpleName();

    public ItemDividerDecoration(Context context) {
        super(context);
    }

    public ItemDividerDecoration(Context context, int fromPosition, int dividerSize) {
        this(context);
        this.dividerSize = dividerSize;
        this.fromPosition = fromPosition;
        setStartPosition(fromPosition);
        divider = context.getResources().getDrawable(R.color.C_A89A84);
    }

    private int fromPosition;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, with fromPosition 2, items 0 and 1 get no offset, and items 2 and later get
        // dividerSize below them.
        if(parent.getChildLayoutPosition(view) >= fromPosition) {
            outRect.bottom = dividerSize;
        }
    }
}

/*
 * A RecyclerView that reports whether its content has reached the top or bottom edge, and sends
 * smooth scrolling through SmoothScrollLinearLayoutManager when that is the installed layout
 * manager. The edge checks read the current adapter and layout manager on each call, so their
 * answers follow the present layout. Smooth scrolls with that layout manager always go through the
 * offset variant.
 */
package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义RecyclerView，提供通用功能
 */

public class BaseRecyclerView extends RecyclerView{

    /**
     * Each shorter constructor delegates to the three-argument one, so init runs once whichever
     * constructor is used.
     */
    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    }

    /**
     * 是否处于底部
     */
    public boolean isAtBottom() {
        Adapter adapter = getAdapter();
        // A missing or empty adapter counts as being at the bottom.
        if ((adapter == null) || (adapter.getItemCount() == 0)) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null){
            boolean reachBottomEdge = false;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Example: with 10 items the last visible position must be 9, and then its view's
                // bottom must not pass the view height, so a bottom of 800 in an 800-pixel view
                // gives true and 820 gives false.
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                if (lastItemPosition == adapter.getItemCount() - 1){
                    View childView = linearLayoutManager.findViewByPosition(lastItemPosition);
                    if (childView != null){
                        reachBottomEdge = childView.getBottom() <= getHeight();
                    }
                }
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                if (lastItemPosition == adapter.getItemCount() - 1){
                    View childView = gridLayoutManager.findViewByPosition(lastItemPosition);
                    if (childView != null){
                        reachBottomEdge = childView.getBottom() <= getBottom();
                    }
                }
            }
            // Layout managers other than the two checked leave this false.
            return reachBottomEdge;
        }
        // Without a layout manager the view is treated as at the bottom.
        return true;
    }

    /**
     * 是否处于顶部
     */
    public boolean isAtTop(){
        boolean reachTopEdge = false;
        Adapter adapter = getAdapter();
        if ((adapter == null) || (adapter.getItemCount() == 0)) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        if(layoutManager == null){
            return true;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // If any position before the first visible one has no laid-out view, the list is
            // scrolled away from the top.
            for(int i = 0; i < firstItemPosition; ++i){
                if(linearLayoutManager.findViewByPosition(i) == null){
                    return false;
                }
            }

            View childView = linearLayoutManager.findViewByPosition(firstItemPosition);
            if (childView != null){
                // A non-negative top means the first visible item is not clipped at the upper
                // edge.
                reachTopEdge = childView.getTop() >= 0;
            }
        }
        // For a non-linear layout manager this stays false.
        return reachTopEdge;
    }

    /**
     * 平滑滚动到指定位置，并带偏移量
     */
    public void smoothScrollToPositionWithOffset(int position, int offset){
        // With any other layout manager this call does nothing; the state argument is passed as
        // null.
        if(getLayoutManager()!=null && getLayoutManager() instanceof SmoothScrollLinearLayoutManager){
            ((SmoothScrollLinearLayoutManager)getLayoutManager()).smoothScrollToPositionWithOffset(this, null, position, offset);
        }
    }

    @Override
    public void smoothScrollToPosition(int position){
        // SmoothScrollLinearLayoutManager scrolls through its offset variant; other layout
        // managers use the default behaviour.
        if (getLayoutManager() instanceof SmoothScrollLinearLayoutManager) {
            // A zero offset makes a plain position scroll use the same scroller as offset scrolls.
            smoothScrollToPositionWithOffset(position, 0);
        } else {
            super.smoothScrollToPosition(position);
        }
    }
}

/*
 * Wires each item view's drag handle to a DragSortRecyclerView, so that pressing the handle starts
 * a drag of that item. View holders come from HeaderFooterAdapter, and subclasses return the
 * handle from getDragHandle. The drag callbacks are empty here, so subclasses override the ones
 * they need.
 */
package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDragSortAdapter<T, VH extends RecyclerView.ViewHolder>
        extends HeaderFooterAdapter<T, VH>
        implements DragSortRecyclerView.OnDragSortListener {


    /**
     * Target of startDrag. It stays null after the Context-only constructors until setRecyclerView
     * is called, and touches on a handle do nothing while it is null.
     */
    private DragSortRecyclerView recyclerView;

    public void setRecyclerView(DragSortRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public BaseDragSortAdapter(Context context, DragSortRecyclerView recyclerView) {
        super(context);

        this.recyclerView = recyclerView;
    }

    public BaseDragSortAdapter(Context context, boolean hasStableIds) {
        super(context, hasStableIds);
    }

    public BaseDragSortAdapter(Context context) {
        this(context, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // View types 1000 and 1001 get no drag handle
        if (viewType == 1000 || viewType == 1001) {
            return holder;
        }

        View handle = getDragHandle((VH) holder);
        if (handle != null) {
            // The listener returns false, so the touch still reaches the handle's other handling,
            // and only ACTION_DOWN starts a drag.
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && recyclerView != null) {
                        recyclerView.startDrag(holder);
                    }
                    return false;
                }
            });
        }
        return holder;
    }

    /**
     * Returning null, as this default does, attaches no touch listener, so the item cannot be
     * dragged by a handle.
     */
    public View getDragHandle(VH holder) {
        return null;
    }

    @Override
    public void onItemMove(int from, int to) {

    }

    @Override
    public void onItemDismiss(int index) {

    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {

    }
}

package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

/**
 * Header/footer list whose rows can be dragged to a new place. Dragging is off until
 * initDragSort is called; then a long press on a row, or startDrag (from a drag handle, see
 * BaseDragSortAdapter), picks the row up. Header and footer rows never move and are never
 * dropped on. The adapter hears about the drag when it implements OnDragSortListener, with data
 * positions (header rows not counted); it moves its own data in onItemMove.
 */
public class DragSortRecyclerView extends HeaderFooterRecyclerView {

    /**
     * Drag callbacks, implemented by the adapter. onItemMove comes each time the dragged row
     * passes another one, onDragEnd once the row has been dropped and settled.
     */
    public interface OnDragSortListener {
        void onItemMove(int from, int to);

        void onItemDismiss(int index);

        void onDragStart();

        void onDragEnd();
    }

    /**
     * state is ItemTouchHelper's action state: 0 idle, 2 dragging. The draw hooks return true when
     * they drew the row themselves; false keeps the default drawing (the row follows the finger).
     */
    public interface ItemStateListener {
        void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int state);

        boolean onDrawItemBelow(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int state, boolean isDrag);

        boolean onDrawItemAbove(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int state, boolean isDrag);
    }

    private ItemTouchHelper itemTouchHelper;
    private boolean longPressDragEnabled = true;
    private ItemStateListener itemStateListener;

    public static DragSortRecyclerView create(Context context) {
        return new DragSortRecyclerView(context);
    }

    public DragSortRecyclerView(Context context) {
        this(context, null);
    }

    public DragSortRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSortRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns dragging on. Calling it again does nothing.
     */
    public void initDragSort() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new DragSortCallback());
            itemTouchHelper.attachToRecyclerView(this);
        }
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setOnItemStateChangeListener(ItemStateListener listener) {
        itemStateListener = listener;
    }

    /**
     * Picks the row up, as a long press would. It must come while the finger that went down on
     * the row is still down, typically from a drag handle's ACTION_DOWN. Does nothing before
     * initDragSort.
     */
    public void startDrag(RecyclerView.ViewHolder holder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
        }
    }

    private OnDragSortListener getDragSortListener() {
        Adapter adapter = getAdapter();
        return adapter instanceof OnDragSortListener ? (OnDragSortListener) adapter : null;
    }

    private boolean isHeaderOrFooter(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        return getAdapter() instanceof HeaderFooterAdapter && (type == 1000 || type == 1001);
    }

    private int toDataPosition(int adapterPosition) {
        Adapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            return ((HeaderFooterAdapter) adapter).toDataPosition(adapterPosition);
        }
        return adapterPosition;
    }

    private class DragSortCallback extends ItemTouchHelper.Callback {
        private boolean dragging = false;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (isHeaderOrFooter(viewHolder)) {
                return 0;
            }
            int dragFlags;
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // Rows are not swiped away.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            return !isHeaderOrFooter(target);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            OnDragSortListener listener = getDragSortListener();
            if (listener != null) {
                listener.onItemMove(toDataPosition(viewHolder.getAdapterPosition()),
                        toDataPosition(target.getAdapterPosition()));
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            OnDragSortListener listener = getDragSortListener();
            if (listener != null) {
                listener.onItemDismiss(toDataPosition(viewHolder.getAdapterPosition()));
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragging = true;
                OnDragSortListener listener = getDragSortListener();
                if (listener != null) {
                    listener.onDragStart();
                }
            }
            if (itemStateListener != null) {
                itemStateListener.onItemStateChanged(viewHolder, actionState);
            }
        }

        /**
         * Called once the dropped row has settled back into the list.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (dragging) {
                dragging = false;
                OnDragSortListener listener = getDragSortListener();
                if (listener != null) {
                    listener.onDragEnd();
                }
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (itemStateListener == null || !itemStateListener.onDrawItemBelow(c, recyclerView, viewHolder,
                    dX, dY, actionState, isCurrentlyActive)) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (itemStateListener == null || !itemStateListener.onDrawItemAbove(c, recyclerView, viewHolder,
                    dX, dY, actionState, isCurrentlyActive)) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }
}

/*
 * Drag-sort list adapter for followed zones. It shows each item's topic name and exposes the row's
 * drag handle. It keeps its own reference to the item list so that moves can swap entries in
 * place. When a drag ends, it passes the reordered list to the context if that context implements
 * OrderChangeListener.
 */
package com.netease.cain.myattention;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.DragSortRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * 我的关注列表适配器
 */
public class MyAttentionAdapter extends BaseDragSortAdapter {
    /**
     * Holds the same list object passed to setItems. Moves are swapped in this list, and it is
     * reported as the new order.
     */
    private List<JingXuanEntity> items2;

    public MyAttentionAdapter(Context context, DragSortRecyclerView recycler) {
        super(context, recycler);
    }

    @Override
    public void setItems(List items) {
        super.setItems(items);
        this.items2 = items;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createAttentionViewHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AttentionViewHolder) holder, position);
    }

    @Override
    public void onItemMove(int position, int destPosition) {
        // Each move swaps two entries and then notifies the move. For example, moving from 2 to 3
        // exchanges those two items.
        super.onItemMove(position, destPosition);
        Collections.swap(items2, position, destPosition);
        notifyItemMoved(position, destPosition);
    }

    @Override
    public View getDragHandle(RecyclerView.ViewHolder viewHolder) {
        return getDragHandle((AttentionViewHolder) viewHolder);
    }

    @Override
    public void onDragEnd() {
        super.onDragEnd();
        setItems(items2);
        if (context instanceof MyAttentionAdapter.OrderChangeListener) {
            ((MyAttentionAdapter.OrderChangeListener)context).onOrderChanged(items2);
        }
    }

    protected AttentionViewHolder createAttentionViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(context).inflate(R.layout.item_my_attention, parent, false);
        return new AttentionViewHolder(root);
    }

    protected void bindViewHolder(final AttentionViewHolder holder, int position) {
        // Only the topic name is bound, and the drag handle needs no per-item data.
        JingXuanEntity data = (JingXuanEntity) getItem(position);
        holder.nameView.setText(data.getTopicName());

    }



    /**
     * The drag_handle image is the view that DragSortRecyclerView is given for starting a drag on
     * this row.
     */
    public View getDragHandle(AttentionViewHolder holder) {
        return holder.dragHandle;
    }

    class AttentionViewHolder extends RecyclerView.ViewHolder {
        private ImageView dragHandle;
        private BaseTextView nameView;
        public AttentionViewHolder(View itemView) {
            super(itemView);
            nameView = (BaseTextView) itemView.findViewById(R.id.tv_name);
            dragHandle = (ImageView) itemView.findViewById(R.id.drag_handle);
        }
    }

    /**
     * Implemented by a context that wants to receive the item list after each finished drag.
     */
    public interface OrderChangeListener {
        public void onOrderChanged(List<JingXuanEntity> attentions);
    }

}

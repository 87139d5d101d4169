/*
 * Shows one RecyclerView list that mixes jump, comment and published-thread rows by handing each
 * row type to its own child adapter. The row's CommnuitySetEntity type picks the child adapter for
 * holder creation, binding and clicks. The three child adapters are shared by all rows. Before
 * each bind or click, the row's payload is put into the child as a one-item list and the child is
 * asked for index 0, so a child only ever holds the last row it handled.
 */
package com.netease.cain.author.community;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.cain.author.base.OtherJumpAdapter;
import com.netease.cain.constants.Analytics;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommunitySetAdapter extends BaseDragSortAdapter<CommnuitySetEntity, RecyclerView.ViewHolder> {
    /**
     * Sent as the "uid" extra when a jump row starts its activity. OtherCommunityCommentActivity
     * and OtherCommunityPublishActivity read that same key, with a default of 0.
     */
    private int userId;

    private OtherCommunityPublishAdapter publishAdapter;
    private OtherCommunityCommentAdapter commentAdapter;
    private OtherJumpAdapter jumpAdapter;

    public CommunitySetAdapter(Context context, int userId) {
        super(context);
        this.userId = userId;
        publishAdapter = new OtherCommunityPublishAdapter(context);
        commentAdapter = new OtherCommunityCommentAdapter(context);
        jumpAdapter = new OtherJumpAdapter(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the entity's type constant from getItemType. Only these three values produce
        // a holder.
        switch (viewType) {
            case CommnuitySetEntity.TYPE_COMMENT:
                holder = commentAdapter.createCommentItemHolder(parent, viewType);
                break;
            case CommnuitySetEntity.TYPE_PUBLISH:
                holder = publishAdapter.createItemViewHolder(parent, viewType);
                break;
            case CommnuitySetEntity.TYPE_JUMP:
                holder = jumpAdapter.createItemViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        CommnuitySetEntity entity = getItem(position);
        // Each type is bound by its own adapter, fed with a single-item list
        List list = new ArrayList();
        switch (getItemType(position)) {
            case CommnuitySetEntity.TYPE_JUMP:
                list.add(entity.getOtherJumpEntity());
                jumpAdapter.setItems(list);
                jumpAdapter.bindItemViewHolder((OtherJumpAdapter.ViewHolder) holder, 0);
                break;
            case CommnuitySetEntity.TYPE_COMMENT:
                list.add(entity.getCommentEntity());
                commentAdapter.setItems(list);
                commentAdapter.bindCommentItem((OtherCommunityCommentAdapter.ViewHolder) holder, 0);
                break;
            case CommnuitySetEntity.TYPE_PUBLISH:
                list.add(entity.getPublishEntity());
                publishAdapter.setItems(list);
                // Going through publishAdapter.setItems also refills its inner ThreadAdapter, and
                // that inner list is what fillThreadContent reads at index 0.
                publishAdapter.bindItemViewHolder(holder, 0);
                break;
        }
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        CommnuitySetEntity entity = getItem(position);
        List list = new ArrayList();
        switch (getItemType(position)) {
            case CommnuitySetEntity.TYPE_JUMP:
                // The jump entity's tracker event is logged before its activity is launched.
                Analytics.onEvent(entity.getOtherJumpEntity().getMobTracker());
                Intent intent = new Intent(context, entity.getOtherJumpEntity().getJumpClass());
                intent.putExtra("uid", userId);
                context.startActivity(intent);
                break;
            case CommnuitySetEntity.TYPE_COMMENT:
                // Index 0 points into a one-item list holding this row's entity, not into
                // this adapter's list.
                list.add(entity.getCommentEntity());
                commentAdapter.setItems(list);
                commentAdapter.openThreadDetail((OtherCommunityCommentAdapter.ViewHolder) holder, 0);
                break;
            case CommnuitySetEntity.TYPE_PUBLISH:
                // publishAdapter.onItemClick reads index 0 of this one-item list, so setItems must
                // run first.
                list.add(entity.getPublishEntity());
                publishAdapter.setItems(list);
                publishAdapter.onItemClick(holder, 0);
                break;
        }
    }

    /**
     * The entity's type code is used directly as the view type, so it must match one of the cases
     * in createItemViewHolder.
     */
    @Override
    protected int getItemType(int position) {
        return getItem(position).getType();
    }
}

/*
 * Adapts forum threads to HotPostItem rows, and each row holds its own thread. A tap marks the
 * thread read, logs an analytics event and opens its detail screen.
 */
package com.netease.cain.forum.community.hot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.cain.constants.Analytics;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

/**
 *
 * 社区热门帖子列表适配器
 */

public class HotPostAdapter extends BaseDragSortAdapter<ForumThreadEntity, RecyclerView.ViewHolder> {

    public HotPostAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        HotPostItem item = new HotPostItem(context);
        // The empty anonymous body is needed because RecyclerView.ViewHolder is abstract.
        // bindItemViewHolder and onItemClick rely on itemView being a HotPostItem.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HotPostItem) holder.itemView).setValue(getItem(position));
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        ForumThreadEntity value = ((HotPostItem) holder.itemView).getValue();
        // The subject is overwritten only on a copy. The row's own thread, whose subject the item
        // shows as content text, stays unchanged, while the read record gets the title.
        ForumThreadEntity entity = value.clone();
        entity.setSubject(entity.getTitle());
        ThreadReadRecords.markRead(entity);
        Analytics.trackEvent("BbsIndexList", "ThreadTitle", value.getTitle());
        ForumThreadDetailActivity.start(context, value, true);
    }
}

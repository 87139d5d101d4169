/*
 * Shows forum threads by reusing ThreadAdapter to create holders and fill rows, configured to show
 * the forum name and hide the author. Every list change is mirrored into the inner ThreadAdapter,
 * because binding and clicks pass this adapter's position straight to it. A click also opens
 * ForumThreadDetailActivity with the thread and its fid.
 */
package com.netease.cain.author.community;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.forum.detail.ThreadAdapter;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

public class OtherCommunityPublishAdapter extends BaseDragSortAdapter<ForumThreadEntity, RecyclerView.ViewHolder> {

    private ThreadAdapter threadAdapter;

    public OtherCommunityPublishAdapter(Context context) {
        super(context);
        threadAdapter = new ThreadAdapter(context);
        threadAdapter.setShowForumName(true);
        threadAdapter.setShowAuthor(false);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return threadAdapter.createThreadViewHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // fillThreadContent reads from ThreadAdapter's own list, so that list must match this adapter's.
        threadAdapter.fillThreadContent((ThreadAdapter.ThreadViewHolder) holder, position);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        ForumThreadEntity thread = getItem(position);
        // ThreadAdapter's own click handling runs first, and only then does this adapter start the
        // detail screen.
        threadAdapter.onItemClick((ThreadAdapter.ThreadViewHolder) holder, position);
        Intent intent = new Intent(context, ForumThreadDetailActivity.class);
        intent.putExtra("forum_fid", thread.getFid());
        intent.putExtra("src", false);
        intent.putExtra("thread", thread);
        context.startActivity(intent);
    }

    @Override
    public void addItems(List<ForumThreadEntity> items) {
        // The items are mirrored into threadAdapter so positions stay aligned for fillThreadContent and
        // onItemClick.
        super.addItems(items);
        threadAdapter.addItems(items);
    }

    /**
     * Takes a raw List, which matches the one-item lists CommunitySetAdapter passes in. Both
     * adapters' lists are replaced together.
     */
    @Override
    public void setItems(List items) {
        super.setItems(items);
        threadAdapter.setItems(items);
    }
}

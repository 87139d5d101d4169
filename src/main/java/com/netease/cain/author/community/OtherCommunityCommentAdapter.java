/*
 * Shows one user's forum replies as rows with the reply text, its thread's subject and the reply
 * time, and opens the thread detail on click. The three overridden hooks forward to
 * createCommentItemHolder, bindCommentItem and openThreadDetail. CommunitySetAdapter also calls
 * those three methods directly after loading this adapter with a one-item list.
 */
package com.netease.cain.author.community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.helper.TextStyles;
import com.netease.cain.mine.ReplyThreadsEntity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OtherCommunityCommentAdapter extends BaseDragSortAdapter<ReplyThreadsEntity, RecyclerView.ViewHolder> {


    public OtherCommunityCommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCommentItemHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommentItem((ViewHolder) holder, position);
    }


    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        openThreadDetail((ViewHolder) holder, position);
    }


    protected ViewHolder createCommentItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.otherreply_item, parent, false);
        return new ViewHolder(view);
    }
    protected void bindCommentItem(ViewHolder h, int position) {
        ReplyThreadsEntity commentThreadsEntity = getItem(position);
        // The reply message is inserted into the commentContent string resource. The range 0 to 3
        // of the result is then colored with the red main-text color.
        String content = context.getString(R.string.commentContent, commentThreadsEntity.getMessage());
        CharSequence chain = TextStyles.applyColor(content, context.getResources().getColor(R.color.common_main_text_red), 0, 3);
        h.mTvContent.setText(chain);
        // The subject may be null when CommunityDataParser found no thread with this reply's tid.
        h.mTvTitle.setText(context.getString(R.string.subjectContent, commentThreadsEntity.getSubject()));
        // The dateline is treated as seconds and scaled to milliseconds, so 90 becomes 90000 ms.
        // The formatted text uses the default time zone.
        Date date = new Date(Long.valueOf(commentThreadsEntity.getDateline()) * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        h.mTvDate.setText(format.format(date));
    }
    protected void openThreadDetail(ViewHolder viewHolder, int position) {
        ReplyThreadsEntity commentThreadsEntity = getItem(position);
        // The reply's tid, fid and pid are passed to the detail screen together with a true flag.
        ForumThreadDetailActivity.start(context, commentThreadsEntity.getTid(), commentThreadsEntity.getFid(), commentThreadsEntity.getPid(), true);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These field names must match the ones assigned by
         * OtherCommunityCommentAdapter$ViewHolder_ViewBinding.
         */
        @BindView(R.id.tvTitle)
        BaseTextView mTvTitle;
        @BindView(R.id.tvContent)
        BaseTextView mTvContent;
        @BindView(R.id.tvDate)
        BaseTextView mTvDate;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}

/*
 * Shows reply records as rows in a RecyclerView list of title, content and date. Tapping a row
 * opens the matching news article. The base adapter's generic create, bind and click hooks cast
 * the holder and delegate to typed overloads, which subclasses can override. Every item returned
 * by getItem must be a ReplyPostsEntity.
 */
package com.netease.cain.author.reply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.helper.TextStyles;
import com.netease.cain.mine.ReplyPostsEntity;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class OtherReplyAdapter extends BaseDragSortAdapter {

    public OtherReplyAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createReplyViewHolder(parent, viewType);
    }

    protected ViewHolder createReplyViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but with false so the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.otherreply_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        // A ClassCastException is thrown here if the list holds any other item type.
        ReplyPostsEntity data = (ReplyPostsEntity) getItem(position);
        holder.mTvTitle.setText(data.getTitle());
        // The content is wrapped in the replyContent string resource, then colored red over
        // positions 0 to 3 of the result. That range therefore covers whatever that format puts
        // first.
        holder.mTvContent.setText(context.getString(R.string.replyContent, data.getContent()));
        CharSequence text = holder.mTvContent.getText();
        text = TextStyles.applyColor(text, context.getResources().getColor(R.color.common_main_text_red), 0, 3);
        holder.mTvContent.setText(text);
        holder.mTvDate.setText(data.getCreateTime());
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        onItemClick((ViewHolder) holder, position);
    }

    protected void onItemClick(ViewHolder holder, int position) {
        ReplyPostsEntity data = (ReplyPostsEntity) getItem(position);
        // Opens the detail screen by the reply's docId, not by the row's position.
        NewsDetailActivity.startWithDocId(context, data.getDocId());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        BaseTextView mTvTitle;

        @BindView(R.id.tvContent)
        BaseTextView mTvContent;

        @BindView(R.id.tvDate)
        BaseTextView mTvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated
            // OtherReplyAdapter$ViewHolder_ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Renders reply-post entries in a list. Each row shows the reply content inside the replypost
 * string with its first three characters coloured, the creation time and the topic title. Tapping
 * a row opens the news detail page for that entry's docId.
 */
package com.netease.cain.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class ReplyPostsAdapter extends BaseDragSortAdapter<ReplyPostsEntity, ReplyPostsAdapter.ViewHolder> {

    private LayoutInflater inflater;

    public ReplyPostsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; parent only
        // supplies the layout params.
        View view = inflater.inflate(R.layout.item_forummsg_flow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(ViewHolder holder, int position) {
        ReplyPostsEntity entity = getItem(position);
        AppSettings.getUserInfo();
        String ReplyString = context.getString(R.string.replypost, entity.content);
        SpannableStringBuilder style_reply = new SpannableStringBuilder(ReplyString);
        // Colours characters 0 to 2 of the formatted string, so that string must be at least three
        // characters long or setSpan throws.
        style_reply.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C_C2410B)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.msg.setText(style_reply);
        holder.time.setText(entity.createTime);
        // The title is shown after a fixed topic prefix.
        holder.subject.setText("主题：" + entity.title);
    }

    @Override
    protected void onItemClick(ViewHolder holder, int position) {
        ReplyPostsEntity entity = getItem(position);
        String docId = entity.docId;
        // The entry's docId is passed as is and picks the detail page to open.
        NewsDetailActivity.startWithDocId(context, docId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.Time)
        BaseTextView time;
        @BindView(R.id.Msg)
        BaseTextView msg;
        @BindView(R.id.subject)
        BaseTextView subject;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills time, msg and subject from itemView; all three ids must exist in
            // item_forummsg_flow.
            ButterKnife.bind(this, itemView);
        }
    }


}

/*
 * Shows one summary row per message category in a RecyclerView: an icon and title chosen by type,
 * the latest message title, and an unread badge. It extends BaseDragSortAdapter as a raw type, so
 * items come back as Object and are cast on bind. The drag and dismiss callbacks are empty.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.MsgItemEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class MsgAdapter extends BaseDragSortAdapter {

    private LayoutInflater inflater;

    private final ImageLoader imageLoader = ImageLoader.getInstance();

    public MsgAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MsgViewHolder) holder, position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {
    }

    protected MsgViewHolder createHolder(ViewGroup container, int viewType) {
        // Every view type inflates the same layout; viewType reaches the holder but is not used
        // there.
        View view = inflater.inflate(R.layout.item_all_msg, container, false);
        return new MsgViewHolder(view, viewType);
    }

    protected void bindHolder(MsgViewHolder holder, int position) {
        // The cast assumes every item is a MsgItemEntity; any other item throws ClassCastException
        // here.
        MsgItemEntity item = (MsgItemEntity) getItem(position);
        
        // A missing top message, or one with an empty creation time, shows the no-new-messages
        // text instead of a title.
        if (item.getTopMsg() == null || TextUtils.isEmpty(item.getTopMsg().getCreateTime())) {
        	holder.contentView.setText(context.getString(R.string.no_new_msg));
        } else {
        	holder.contentView.setText(item.getTopMsg().getTitle());
        }

        // Example: 3 unread shows the badge with "3"; zero or a negative count hides it with
        // INVISIBLE, which keeps its space.
        if (item.getNotReadNum() > 0) {
            holder.dropView.setVisibility(View.VISIBLE);
            holder.dropView.setText("" + item.getNotReadNum());
        } else {
            holder.dropView.setVisibility(View.INVISIBLE);
        }

        // Types 0, 1, 2, 4, 5 and 6 each set an icon and title; any other type, 3 included, sets
        // neither.
        switch (item.getType()) {
            case 0:
                holder.iconView.setImageResource(R.drawable.pgmy2_reply_message);
                holder.titleView.setText(context.getString(R.string.bbs_replay_msg));
                break;
            case 1:
                holder.iconView.setImageResource(R.drawable.pgmy2_review);
                holder.titleView.setText(context.getString(R.string.bbs_comment_msg));
                break;
            case 2:
            	holder.iconView.setImageResource(R.drawable.pgmy2_system_message);
                holder.titleView.setText(context.getString(R.string.bbs_sys_msg));
                break;
            case 4:
            	holder.iconView.setImageResource(R.drawable.pgmy2_welfare_message);
                holder.titleView.setText(context.getString(R.string.boon_msg));
                break;
            case 5:
        		holder.iconView.setImageResource(R.drawable.pgmy2_message);
                holder.titleView.setText(context.getString(R.string.sys_msg));
                break;
            case 6:
            	holder.iconView.setImageResource(R.drawable.pgmy2_my_message);
                holder.titleView.setText(context.getString(R.string.user_msg));
                break;
        }
    }

    /**
     * Holds the icon, badge, title and content views of one row so binding does not search the
     * layout again.
     */
    static class MsgViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView dropView;
        private BaseTextView titleView;
        private BaseTextView contentView;

        public MsgViewHolder(View itemView, int viewType) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.msg_icon);
            dropView = (TextView) itemView.findViewById(R.id.new_msg_drop);
            titleView = (BaseTextView) itemView.findViewById(R.id.msg_title);
            contentView = (BaseTextView) itemView.findViewById(R.id.msg_content);
        }

    }
}

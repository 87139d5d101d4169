/*
 * Adapter for record lists whose row labels depend on recordType: 0 shows the got/gift wording,
 * while 1 and 2 show the participate/people wording. getItemType decides between title rows and
 * record rows from recordType and winnerCount. createHolder inflates the record layout for type 0
 * and the separator layout for any other type, and bindRecord fills either the title text or the
 * record fields for each position. Set recordType and winnerCount before binding, because every
 * type lookup and every bind reads both.
 */
package com.netease.cain.libao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.libao.bean.RecordItem;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

/**
 * Lists records. When recordType is 2 and winnerCount is above 0, two title rows are added: position 0 for winners and
 * position winnerCount + 1 for participants. For example, with winnerCount 3: title at 0, winners
 * at 1 to 3, title at 4, participants from 5 on.
 */
public class RecordAdapter extends BaseDragSortAdapter {

    private static final String TAG = RecordAdapter.class.getSimpleName();
    private int winnerCount;
    private int recordType;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecord((RecordHolder) holder, position);
    }

    /**
     * Only matters when recordType is 2; a value of 0 or less turns off both title rows.
     */
    public void setWinnerCount(int winnerCount) {
        this.winnerCount = winnerCount;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public RecordAdapter(Context context) {
        super(context);
    }

    protected RecordHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        RecordHolder holder;
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.item_view_record, parent, false);
            holder = new RecordHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_record_separate, parent, false);
            holder = new RecordHolder(v);
        }
        return holder;
    }

    /**
     * Title rows get their text here at bind time, and the early return keeps them from reading a
     * RecordItem.
     */
    protected void bindRecord(RecordHolder holder, int position) {

        if (recordType == 2 && winnerCount > 0) {
            if (position == 0) {
                holder.separateTitle.setText(context.getResources().getString(R.string.title_activity_winners_list));
                return;
            } else if (position == winnerCount + 1) {
                holder.separateTitle.setText(context.getResources().getString(R.string.participate_record));
                return;
            }
        }
        RecordItem item = (RecordItem) getItem(position);
        // Position 0 has already returned, so this test matches exactly positions 1 to
        // winnerCount, the winner rows. With winnerCount 3, rows 1, 2 and 3 show the reward icon
        // and all later rows use the normal icon.
        if (recordType == 2 && winnerCount > 0 && position <= winnerCount)
            ImageLoader.getInstance().display(item.getIconUrlReward(), holder.icon, R.drawable.ic_default_rect_conner);
        else
            ImageLoader.getInstance().display(item.getIconUrl(), holder.icon, R.drawable.ic_default_rect_conner);
        holder.name.setText(item.getNickname());
        // A recordType other than 0, 1 or 2 sets neither label.
        if (recordType == 2 || recordType == 1) {
            holder.preContent.setText(context.getResources().getString(R.string.participate));
            holder.rearContent.setText(context.getResources().getString(R.string.number_people));
        } else if (recordType == 0) {
            holder.preContent.setText(context.getResources().getString(R.string.got));
            holder.rearContent.setText(context.getResources().getString(R.string.number_gift));
        }
        // Joined to an empty string because an int passed to setText would be treated as a string
        // resource id.
        holder.num.setText(item.getAmount() + "");
    }

    @Override
    protected int getItemType(int position) {
        // Must agree with the title positions used in bindRecord. Otherwise a title position would
        // get the record layout, or a record position would get the separator layout.
        if (recordType == 2 && winnerCount > 0 && (position == 0 || position == winnerCount + 1)) {
            return 1;
        } else {
            return 0;
        }
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private BaseTextView name;
        private BaseTextView num;
        private BaseTextView preContent;
        private BaseTextView rearContent;
        private BaseTextView separateTitle;

        public RecordHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (BaseTextView) view.findViewById(R.id.tv_name);
            preContent = (BaseTextView) view.findViewById(R.id.tv_pre_content);
            num = (BaseTextView) view.findViewById(R.id.tv_num);
            rearContent = (BaseTextView) view.findViewById(R.id.tv_rear_content);
            separateTitle = (BaseTextView) view.findViewById(R.id.tv_separate_title);
        }
    }
}

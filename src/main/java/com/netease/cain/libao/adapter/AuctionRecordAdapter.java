/*
 * Renders an auction record list with two kinds of row: record rows that show a
 * JingPaiRecordItem's avatar, nickname, credit and time, and title rows whose text is fixed when
 * the view is created. getItemType maps each position to 0, 1 or 2 from hasHeader.
 * createItemViewHolder passes that type to createHolder to pick the layout, and bindItemViewHolder
 * passes the position to bindItem, which fills only type-0 rows. Call setHasHeader before the list
 * is laid out, since every type lookup reads it.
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
import com.netease.cain.libao.bean.JingPaiRecordItem;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class AuctionRecordAdapter extends BaseDragSortAdapter {
    private boolean hasHeader;//分组第一段有标题则为true no false

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AuctionRecordHolder) holder, position);
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public AuctionRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Types 1 and 2 both inflate the separator layout and differ only in the title string set
     * here, so title rows never need binding later. Any other viewType leaves holder null, and
     * null is returned.
     */
    protected AuctionRecordHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        AuctionRecordHolder holder = null;
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.item_acutionrecord_normal, parent, false);
            holder = new AuctionRecordHolder(v);
        } else if (viewType == 1) {

            v = LayoutInflater.from(context).inflate(R.layout.item_acutionrecord_separate, parent, false);
            ((BaseTextView) v.findViewById(R.id.tv_separate_title)).setText(context.getString(R.string.title_activity_winners_list));
            holder = new AuctionRecordHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(context).inflate(R.layout.item_acutionrecord_separate, parent, false);
            ((BaseTextView) v.findViewById(R.id.tv_separate_title)).setText(context.getString(R.string.participate_record));
            holder = new AuctionRecordHolder(v);
        }
        return holder;
    }

    /**
     * The type is checked again because title holders share this class; with hasHeader false,
     * position 0 is type 2 and nothing is bound. Credit is joined to an empty string because an
     * int passed to setText would be read as a string resource id.
     */
    protected void bindItem(AuctionRecordHolder holder, int position) {
        if (getItemType(position) == 0){
            JingPaiRecordItem item = (JingPaiRecordItem)getItem(position);
            ImageLoader.getInstance().display(item.getLarge_logo_url(), holder.icon, R.drawable.ic_default_rect_conner);
            holder.name.setText(item.getNickname());
            holder.credit.setText("" + item.getCredit());
            holder.time.setText(item.getCtime());
        }
    }

    /**
     * With hasHeader true the rows run: title 1 at 0, a record at 1, title 2 at 2, records from 3
     * on. With it false: title 2 at 0, records from 1 on.
     */
    @Override
    protected int getItemType(int position) {
        if (hasHeader) {
            if (position == 0) return 1;
            if (position == 2) return 2;
        }else {
            if (position == 0) return 2;
        }
        return 0;
    }

    class AuctionRecordHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private BaseTextView name;
        private BaseTextView credit;
        private BaseTextView time;
        private BaseTextView separateTitle;

        public AuctionRecordHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (BaseTextView) view.findViewById(R.id.tv_username);
            credit = (BaseTextView) view.findViewById(R.id.tv_bitcredit);
            time = (BaseTextView) view.findViewById(R.id.tv_time);
            separateTitle = (BaseTextView) view.findViewById(R.id.tv_separate_title);
        }
    }
}

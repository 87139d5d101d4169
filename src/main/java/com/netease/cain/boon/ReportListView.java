/*
 * Shows up to maxItems gift reports in a list that moves forward one row every 2.5 s and loops.
 * setData copies and trims the list, appends its first half, resets scrollIndex and posts
 * scrollRunnable at once. scrollRunnable scrolls to scrollIndex and reposts itself. One handler
 * carries all ticks: becoming VISIBLE restarts them after 2500 ms, while GONE and detaching from
 * the window remove them. A tap on a row or on its "go" view passes that row's gift to the click
 * listener.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.ReportGiftEntity;
import com.netease.cain.common.Logger;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.widget.recyclerview.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ReportListView extends LinearLayout {

    /**
     * 最大显示条数
     */
    private static int maxItems = 20;
    private ReportAdapter adapter;
    private SmoothScrollLinearLayoutManager layoutManager;
    private List<ReportGiftEntity> gifts;
    /**
     * Number of distinct gifts kept. gifts.size() is itemCount + itemCount / 2 once the copy is
     * appended.
     */
    private int itemCount;

    /**
     * Position the next tick scrolls to. It is reset to 0 by setData and wrapped by
     * scrollRunnable.
     */
    private int scrollIndex;
    private Handler handler;

    private Context context;
    private NoScrollRecyclerView recyclerView;

    public ReportListView(Context context) {
        this(context, null);
    }

    public ReportListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        handler = new Handler();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.report_listview, this, true);
        recyclerView = (NoScrollRecyclerView) root.findViewById(R.id.lvContent);
        adapter = new ReportAdapter();
        layoutManager = new SmoothScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // set swipe speed
        float multi = getResources().getDisplayMetrics().density;
        // Scales 0.5 by screen density, for example density 3 gives 1.5, before handing it to the
        // layout manager.
        float MILLISECONDS_PER_INCH = 0.5f * multi;
        layoutManager.setScrollSpeed(MILLISECONDS_PER_INCH);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // Drops every pending tick so scrollRunnable can't run after the view leaves the
            // window.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.log("onWindowVisibilityChanged");
        if (visibility == View.VISIBLE) {
            if (handler != null) {
                // Removing the pending tick before posting keeps only one loop running. INVISIBLE
                // leaves ticks running; only GONE stops them.
                handler.removeCallbacks(scrollRunnable);
                handler.postDelayed(scrollRunnable, 2500);
            }
        } else if (visibility == View.GONE) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void setData(List<ReportGiftEntity> data) {
        // Null or empty input hides the view and leaves the previous gifts and ticks untouched.
        if (data == null || data.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Lists longer than maxItems are cut to maxItems; itemCount holds the number of rows kept.
        if (data.size() > maxItems) {
            this.gifts = new ArrayList<ReportGiftEntity>(data.subList(0, maxItems));
        } else {
            this.gifts = new ArrayList<ReportGiftEntity>(data);
        }
        itemCount = this.gifts.size();
        // 追加前半部分，滚动到末尾后可无缝回到开头
        this.gifts.addAll(this.gifts.subList(0, itemCount / 2));
        // Old ticks are removed and the list returns to the top before the first tick is posted
        // with no delay.
        handler.removeCallbacksAndMessages(null);
        scrollIndex = 0;
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(0);
        handler.post(scrollRunnable);
    }

    final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerView.smoothScrollToPosition(scrollIndex);
            // With 20 items, the list holds 30 rows and rows 20-29 repeat 0-9. After the smooth
            // scroll to 21, the list jumps to 0 without animation, and the next tick scrolls to 2.
            if (scrollIndex == itemCount + 1) {
                layoutManager.scrollToPosition(0);
                scrollIndex = 1;
            }
            scrollIndex++;
            handler.postDelayed(this, 2500);
        }
    };

    private OnItemClickListener itemClickListener;

    public void setOnListItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
        @Override
        public void onBindViewHolder(ReportViewHolder holder, final int position) {
            // position indexes the extended list, so rows from itemCount on show the copied gifts.
            final ReportGiftEntity gift = gifts.get(position);
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            // position % itemCount == 0 matches the first row and the first row of the appended
            // copy, and these hide their top line. Only the row at itemCount - 1 hides its bottom
            // line.
            if (position % itemCount == 0) {
                holder.line1.setVisibility(View.INVISIBLE);
            } else if (position == itemCount - 1) {
                holder.line2.setVisibility(View.INVISIBLE);
            }
            holder.timeView.setText(TimeFormatter.formatPastSeconds(gift.getPast_seconds()));
            // Welfare gifts show only the card name. Other gifts put the formatted game name in
            // front of it.
            if(gift.is_welfare()){
                holder.giftNameView.setText(gift.getCard_name());
            }else{
                holder.giftNameView.setText(String.format(getResources().getString(R.string.game_name), gift.getGame_name()) + gift.getCard_name());
            }
            holder.userNameView.setText(gift.getUsername() + getResources().getString(R.string.shop_report_gifting));

            // Both listeners are set again on each bind, so a reused holder reports its current
            // gift.
            holder.goView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(gift);
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(gift);
                    }
                }
            });
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_listview, null));
        }

        @Override
        public int getItemCount() {
            // Counts the appended copies too, so the recycler can scroll into them.
            return gifts == null ? 0 : gifts.size();
        }

        class ReportViewHolder extends RecyclerView.ViewHolder {

            BaseTextView timeView;
            BaseTextView userNameView;
            BaseTextView giftNameView;
            BaseTextView goView;
            View line1;
            View line2;
            View line3;

            public ReportViewHolder(View itemView) {
                super(itemView);
                timeView = (BaseTextView) itemView.findViewById(R.id.tvTime);
                line1 = itemView.findViewById(R.id.line1);
                line2 = itemView.findViewById(R.id.line2);
                line3 = itemView.findViewById(R.id.line3);
                userNameView = (BaseTextView) itemView.findViewById(R.id.tvUserName);
                giftNameView = (BaseTextView) itemView.findViewById(R.id.tvGiftName);
                goView = (BaseTextView) itemView.findViewById(R.id.tvGo);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ReportGiftEntity gift);
    }
}

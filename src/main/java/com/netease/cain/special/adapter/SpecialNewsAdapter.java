/*
 * Adapts a list of news items for a RecyclerView in which the positions listed in
 * navigationPositions show navigation headers, and every other position is handed to a
 * NewsColumnAdapter for holder creation, binding and title colouring. getItemType checks
 * navigationPositions first and then the item's show type, and both createItemViewHolder and
 * bindItemViewHolder branch on that result. A click on a news position marks the item read, runs a
 * read credit task and recolours its title. setNavigationPositions and setThemeColor must be
 * called before binding or clicking, because both fields are dereferenced directly.
 */
package com.netease.cain.special.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.cache.NewsReadRecords;
import com.netease.cain.common.Logger;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.helper.ThemeUtils;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.main.NewsColumnAdapter;
import com.netease.cain.task.CreditTask;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

/**
 * 专题新闻列表adapter，列表中穿插导航item
 */
public class SpecialNewsAdapter extends BaseDragSortAdapter<NewsItemEntity, RecyclerView.ViewHolder> {

    private static final String TAG = SpecialNewsAdapter.class.getSimpleName();

    /*
     * 推荐大图标
     * */
    public static final int TYPE_NEWS_BIG_PICRUTE = 1;

    /*
     * 推荐小图标
     * */
    public static final int TYPE_NEWS_SMALL_PICTURE = 2;


    /*
     * 导航item
     * */
    public static final int TYPE_NAVIGATION = 5;

    private LayoutInflater inflater;
    /**
     * Adapter positions, not indices into another list, that show navigation headers; a header's
     * ordinal within this list becomes its "current" number.
     */
    private List<Integer> navigationPositions;
    /**
     * Supplies the holders and binding for ordinary news rows; this adapter borrows them rather
     * than letting NewsColumnAdapter drive the list.
     */
    private NewsColumnAdapter newsAdapter;

    /**
     * Colour string for the header background in day mode; it is passed to Color.parseColor, so it
     * must be a parsable colour.
     */
    private String themeColor;

    public SpecialNewsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        newsAdapter = new NewsColumnAdapter(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Navigation rows inflate their own layout; any other type comes from NewsColumnAdapter,
        // which keeps the holder type consistent with the NewsViewHolder cast in
        // bindItemViewHolder.
        if (viewType == TYPE_NAVIGATION) {
            View navigationView = inflater.inflate(R.layout.item_special_navigation, parent, false);
            viewHolder = new NavigationViewHolder(navigationView, viewType);
        } else {
            viewHolder = newsAdapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // 在这个回调方法中处理新闻阅读
        if (!navigationPositions.contains(position)) {
            NewsItemEntity item = getItem(position);
            // Only the first click on an unread item marks it, runs the credit task and recolours
            // it; later clicks on an already-read item do nothing.
            if (!NewsReadRecords.isRead(item.getIdentity())) {
                NewsReadRecords.markRead(item.getIdentity());
                //进行阅读任务
                new CreditTask(context, TaskEntity.read).executeIfUncompleted();
                // 更新阅读状态
                refreshItemReadState(true, holder, position);
            }
        }
    }

    /**
     * 更新新闻的阅读状态
     *
     * @param read     已读或者未读
     * @param holder   viewholder
     * @param position 新闻在适配器中的位置
     */
    private void refreshItemReadState(boolean read, RecyclerView.ViewHolder holder, int position) {
        // Only NewsColumnAdapter holders have a news title to recolour; the item type is passed
        // along with the holder.
        if (holder instanceof NewsColumnAdapter.NewsViewHolder) {
            newsAdapter.updateTitleColor(read, (NewsColumnAdapter.NewsViewHolder) holder, getItemType(position));
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so that it matches what getItemType reported
        // when the holder was created.
        int viewType = getItemType(position);
        NewsItemEntity item = getItem(position);

        if (holder instanceof NavigationViewHolder) {
            NavigationViewHolder navigationHolder = (NavigationViewHolder) holder;
            item.getReplyCount();
            item.getSubtitle();
            String title = item.getTitle();

            navigationHolder.titleView.setText(title);
            int currentNumber = 0;
            int totalNumber = 0;

            // createItemViewHolder makes a NavigationViewHolder only for TYPE_NAVIGATION, so the
            // default branch only logs.
            switch (viewType) {
                case TYPE_NAVIGATION:
                    navigationHolder.titleView.setTextColor(context.getResources().getColor(R.color.common_main_text_50));
                    // Night mode uses a fixed resource colour for the header background, and day
                    // mode uses themeColor.
                    if (!ThemeUtils.isDayMode()) {
                        navigationHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.common_page_headbar_bg));
                    } else {
                        navigationHolder.itemView.setBackgroundColor(Color.parseColor(themeColor));
                    }
                    // Example: with navigationPositions [0, 4, 9] and position 4, indexOf gives 1,
                    // so the header shows 2 of 3.
                    currentNumber = navigationPositions.indexOf(position) + 1;
                    totalNumber = navigationPositions.size();
                    navigationHolder.currentNumberView.setText(currentNumber + "");
                    navigationHolder.totalNumberView.setText(totalNumber + "");
                    break;
                default:
                    Logger.log(TAG, "No such viewType!");
            }
        } else {
            newsAdapter.bindNews((NewsColumnAdapter.NewsViewHolder) holder, item, viewType);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Membership in navigationPositions overrides the item's own show type.
        if (navigationPositions.contains(position)) {
            return TYPE_NAVIGATION;
        }
        int viewType = TYPE_NEWS_SMALL_PICTURE;
        NewsItemEntity feed = getItem(position);
        // Show type 2 maps to the big-picture layout; 1, 3, 4, 5 and every other value fall to the
        // small-picture layout.
        switch (feed.getShowType()) {
            case 1:
            case 3:
            case 4:
            case 5:
                viewType = TYPE_NEWS_SMALL_PICTURE;
                break;
            case 2:
                viewType = TYPE_NEWS_BIG_PICRUTE;
                break;
            default:
                viewType = TYPE_NEWS_SMALL_PICTURE;
                break;
        }
        return viewType;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it affect typing,
     * binding and click handling.
     */
    public void setNavigationPositions(List<Integer> navigationPositions) {
        this.navigationPositions = navigationPositions;
    }

    /**
     * Turns a header ordinal into its adapter position; an index outside 0 to size-1 throws from
     * List.get.
     */
    public int getNavigationPosition(int index) {
        return navigationPositions.get(index);
    }


    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Holder for navigation rows; for TYPE_NAVIGATION the title lookup is replaced with tv_tname
     * after R.id.title has been read.
     */
    class NavigationViewHolder extends RecyclerView.ViewHolder {

        private BaseTextView titleView;

        //导航item处的两个数字
        private BaseTextView currentNumberView;
        private BaseTextView totalNumberView;

        public NavigationViewHolder(View itemView, int itemType) {
            super(itemView);
            titleView = (BaseTextView) itemView.findViewById(R.id.title);

            // The number views are looked up only for TYPE_NAVIGATION and stay null for any other
            // type.
            if (itemType == TYPE_NAVIGATION) {
                currentNumberView = (BaseTextView) itemView.findViewById(R.id.tv_current_number);
                totalNumberView = (BaseTextView) itemView.findViewById(R.id.tv_total_number);
                titleView = (BaseTextView) itemView.findViewById(R.id.tv_tname);
            }
        }
    }
}

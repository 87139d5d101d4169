/*
 * Binds a list of NewsItemEntity to RecyclerView rows that use one of two layouts: showType 2 maps
 * to view type 1 (news_item_big_pic2), and any other showType maps to view type 2
 * (news_item_small_pic2). The base adapter's create and bind hooks forward to createNewsViewHolder
 * and bindItem. bindItem works out the type again from the position and fills the holder in
 * bindNews. A click marks the item as read, runs a read CreditTask and recolors the title at once.
 * searchKeyword and showPostTime are read only inside bindNews, so changes to them show up on the
 * next bind.
 */
package com.netease.cain.news.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.cache.NewsReadRecords;
import com.netease.cain.common.Logger;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.task.CreditTask;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsColumnAdapter extends BaseDragSortAdapter<NewsItemEntity, RecyclerView.ViewHolder> {

    /**
     * Looks up only the views that its layout has. Both types get the title. Type 1 also gets the
     * tag, label and image. Type 2 gets the image, comment count, label, post time and pen name.
     * Every other field stays null, so bindNews must touch only the fields of the matching type.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        public NewsViewHolder(View itemView, int viewType) {
            super(itemView);
            titleView = (BaseTextView) itemView.findViewById(R.id.title);
            if(viewType == 1) {
                tagView = (ImageView)itemView.findViewById(R.id.iv_pic_tag);
                labelView = (BaseTextView) itemView.findViewById(R.id.label);
                imageView = (ImageView) itemView.findViewById(R.id.img);
            } else if(viewType == 2) {
                imageView = (ImageView) itemView.findViewById(R.id.img);
                commentCountView = (BaseTextView) itemView.findViewById(R.id.commentNum);
                labelView = (BaseTextView) itemView.findViewById(R.id.label);
                postTimeView = (BaseTextView)itemView.findViewById(R.id.tv_post_time);
                penNameView = (BaseTextView) itemView.findViewById(R.id.tvPenName);
            }
        }

        private BaseTextView labelView;
        private ImageView tagView;
        private BaseTextView titleView;
        private ImageView imageView;
        private BaseTextView postTimeView;
        private BaseTextView commentCountView;
        private BaseTextView penNameView;
    }

    private LayoutInflater inflater;
    private boolean showPostTime = false;
    private boolean showBadge;
    private List<JingXuanEntity> highlights;
    private String searchKeyword;
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return createNewsViewHolder(viewGroup, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((NewsViewHolder) viewHolder, position);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        // Clicks go through markAsRead, which uses the clicked holder to update its title color
        // without a rebind.
        markAsRead((NewsViewHolder) viewHolder, position);
    }

    /**
     * The drag, move and dismiss callbacks add no behaviour in this adapter.
     */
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

    public NewsColumnAdapter(Context context) {
        super(context);
        // The inflater is created once here and reused for every row that createNewsViewHolder
        // inflates.
        inflater = LayoutInflater.from(context);
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setShowPostTime(boolean showPostTime) {
        this.showPostTime = showPostTime;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setHighlights(List<JingXuanEntity> highlights) {
        this.highlights = highlights;
    }

    @Override
    protected int getItemType(int position) {
        // Type comes from the entity's showType rather than from anything stored per position.
        NewsItemEntity entity = getItem(position);
        return getViewType(entity);
    }

    public int getViewType(NewsItemEntity entity) {
        // For example, showType 2 gives view type 1, while showType 0, 1 or any other value gives
        // view type 2.
        switch (entity.getShowType()) {
            //精选
            case 2:
                return 1;
            default: //单张图片样式
                return 2;
        }
    }

    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // getViewType returns only 1 or 2, so the null view branch is not reached through
        // getItemType.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.news_item_big_pic2, parent, false);
        } else if(viewType == 2) {
            view = inflater.inflate(R.layout.news_item_small_pic2, parent, false);
        }
        return new NewsViewHolder(view, viewType);
    }

    public void markAsRead(NewsViewHolder holder, int position) {
        NewsItemEntity entity = getItem(position);
        // Acts only the first time an item is clicked. After NewsReadRecords records the identity,
        // later clicks skip the credit task and the recolor. A null entity is also skipped.
        if (entity != null && !NewsReadRecords.isRead(entity.getIdentity())) {
            NewsReadRecords.markRead(entity.getIdentity());
            new CreditTask(context, TaskEntity.read).executeIfUncompleted();
            this.updateTitleColor(true, holder, this.getItemType(position));
        }
    }

    /**
     * Rows of view type 1 are left untouched, so their titles keep the color set by their layout
     * whatever isRead is.
     */
    public void updateTitleColor(boolean isRead, NewsViewHolder holder, int viewType) {
        int color;
        if (viewType != 1) {
            if (isRead) {
                color = context.getResources().getColor(R.color.newsRead);
                holder.titleView.setTextColor(color);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.newsUnRead));
            }
        }
    }

    public void bindNews(NewsViewHolder holder, NewsItemEntity entity, int viewType) {
        // In search mode, every match of the keyword in the title gets its own colored span.
        // Otherwise the plain title is set.
        if(!TextUtils.isEmpty(searchKeyword)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(entity.getTitle());
            // the keyword is matched literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(searchKeyword));
            Matcher matcher = pattern.matcher(builder);
            // Matching is case-sensitive and finds non-overlapping matches. For example, the
            // keyword "ab" in the title "abxab" gives spans over ranges 0–2 and 3–5.
            while (matcher.find()){
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor
                        (R.color.common_main_text_red));
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a match does not
                // take the color.
                builder.setSpan(redSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.titleView.setText(builder);
        } else {
            holder.titleView.setText(entity.getTitle());
        }
        // The color is set on every bind because holders are recycled. Without it, a reused row
        // could keep the read color of the item it showed before.
        updateTitleColor(NewsReadRecords.isRead(entity.getIdentity()), holder, viewType);
        int commentCount = entity.getReplyCount();
        entity.getSubtitle();

        switch (viewType) {
            //精选
            case 1:
                // getImgsrc must return a non-null list here. Only the first URL is shown, and an
                // empty list passes an empty string to display instead.
                List<String> imgUrl = entity.getImgsrc();
                if (imgUrl.size() > 0) {
                    imageLoader.display(imgUrl.get(0), holder.imageView);
                } else {
                    imageLoader.display("", holder.imageView);
                }

                // The label stays hidden in both branches. The tag image shows only when the
                // entity has no game name.
                if (!TextUtils.isEmpty(entity.getGameName())) {
                    holder.tagView.setVisibility(View.GONE);
                    holder.labelView.setVisibility(View.GONE);
                    holder.labelView.setText(entity.getGameName());
                } else {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.labelView.setVisibility(View.GONE);
                    holder.labelView.setText(entity.getGameName());
                }
                break;

            case 2:
                List<String> imgList = entity.getImgsrc();
                if (imgList.size() > 0) {
                    imageLoader.display(imgList.get(0), holder.imageView);
                } else {
                    imageLoader.display("", holder.imageView);
                }

                if (!TextUtils.isEmpty(entity.getGameName())) {
                    holder.labelView.setText(entity.getGameName());
                    holder.labelView.setVisibility(View.GONE);
                } else {
                    holder.labelView.setVisibility(View.GONE);
                }
                // With a search keyword, the comment-count view is given the time and source text
                // but is hidden. Without one, it shows the reply count, made into a string by
                // concatenation.
                if(!TextUtils.isEmpty(searchKeyword)) {
                    holder.commentCountView.setVisibility(View.GONE);
                    holder.commentCountView.setText(entity.getPtime() + "   " + entity.getSource());
                } else {
                    holder.commentCountView.setVisibility(View.VISIBLE);
                    holder.commentCountView.setText(commentCount + "");
                }
                // The post time needs both the showPostTime flag and a non-empty ptime.
                // TimeFormatter.formatTime turns the raw ptime into the shown text.
                if (showPostTime && !TextUtils.isEmpty(entity.getPtime())) {
                    String timeString = TimeFormatter.formatTime(entity.getPtime());
                    holder.postTimeView.setText(timeString);
                    holder.postTimeView.setVisibility(View.VISIBLE);
                } else {
                    holder.postTimeView.setVisibility(View.GONE);
                }
                String author = entity.getPenName();
                // The pen name is visible only when it is non-empty and no search keyword is set.
                if (TextUtils.isEmpty(author)) {
                    holder.penNameView.setVisibility(View.GONE);
                } else {
                    if(TextUtils.isEmpty(searchKeyword)) {
                        holder.penNameView.setVisibility(View.VISIBLE);
                        holder.penNameView.setText(author);
                    } else {
                        holder.penNameView.setVisibility(View.GONE);
                    }
                }
                break;
            // Only a viewType other than 1 or 2 reaches this branch, and getViewType never
            // produces one. It is logged, not thrown.
            default:
                Logger.log("NewsColumnAdapter", "No such viewType!");
        }
    }

    public void bindItem(NewsViewHolder holder, int position) {
        // The type is worked out again from the item now at this position. The holder's views
        // match only if that item's showType still maps to the type the holder was created with.
        int viewType = getItemType(position);
        bindNews(holder, getItem(position), viewType);
    }
}

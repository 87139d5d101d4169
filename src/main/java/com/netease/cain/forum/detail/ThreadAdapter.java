/*
 * Binds forum threads to rows that show title, author, reply count, elapsed time, forum name and
 * two status icons. The base drag-sort adapter creates and binds rows through createItemViewHolder
 * and bindItemViewHolder, which hand off to createThreadViewHolder and fillThreadContent. The
 * showAuthor and showForumName flags are read at bind time, so changing them affects only rows
 * bound afterwards. Title color depends on whether ThreadReadRecords marks the thread read and
 * whether it needs highlighting.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.ThreadTypeEntity;
import com.netease.cain.helper.TextStyles;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

/**
 * Thread list rows for a drag-sortable recycler. A full bind fills every field, while
 * onItemClick only refreshes the title color.
 */
public class ThreadAdapter extends BaseDragSortAdapter<ForumThreadEntity, RecyclerView.ViewHolder> {
    private final int spanCount = 3;
    private LayoutInflater inflater;
    private ThreadTypeEntity threadType;
    /**
     * The author is shown and the forum name hidden unless the setters change them.
     */
    private boolean showAuthor = true;

    private boolean showForumName = false;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createThreadViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        fillThreadContent((ThreadViewHolder) holder, position);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // Routes to bindThreadItem, which calls the base onItemClick first.
        bindThreadItem((ThreadViewHolder) holder, position);
    }

    public static class ThreadViewHolder extends RecyclerView.ViewHolder {
        ImageView essenceIcon;
        ImageView recommendIcon;
        BaseTextView authorName;
        BaseTextView titleView;
        BaseTextView replyCount;
        BaseTextView timeText;
        BaseTextView forumNameText;

        public ThreadViewHolder(View itemView) {
            super(itemView);

            // View lookups happen once per holder, so rebinding only sets text and visibility.
            essenceIcon = (ImageView) itemView.findViewById(R.id.jing);
            recommendIcon = (ImageView) itemView.findViewById(R.id.re);
            authorName = (BaseTextView) itemView.findViewById(R.id.nickName);
            titleView = (BaseTextView) itemView.findViewById(R.id.postName);
            replyCount = (BaseTextView) itemView.findViewById(R.id.replyNum);
            timeText = (BaseTextView) itemView.findViewById(R.id.time);
            forumNameText = (BaseTextView) itemView.findViewById(R.id.forumName);
        }
    }

    private boolean hasFooter = false;

    public ThreadAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setThreadType(ThreadTypeEntity threadType) {
        this.threadType = threadType;
    }

    public void setShowAuthor(boolean showAuthor) {
        this.showAuthor = showAuthor;
    }

    public void setShowForumName(boolean showForumName) {
        this.showForumName = showForumName;
    }

    public ThreadViewHolder createThreadViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.forum_post_item_detail, parent, false);
        return new ThreadViewHolder(v);
    }

    public void bindThreadItem(ThreadViewHolder holder, int position) {
        // Base click handling runs before the title is recolored, so the color reflects
        // ThreadReadRecords after that handling.
        super.onItemClick(holder, position);
        ForumThreadEntity entity = getItem(position);
        setTitleColor(holder.titleView, entity, entity.needHightLight());
    }

    public void fillThreadContent(ThreadViewHolder holder, int position) {
        ForumThreadEntity entity = getItem(position);
        holder.authorName.setText(entity.getAuthor());
        holder.titleView.setText(entity.getSubject());
        boolean needHightLight = entity.needHightLight();
        setTitleColor(holder.titleView, entity, needHightLight);
        holder.replyCount.setText(entity.getReplies() + "回复");
        try {
            // Dateline is parsed as seconds and scaled to milliseconds ("90" becomes 90000) before
            // TimeFormatter formats the elapsed time and a fixed suffix is added.
            long time = Long.valueOf(entity.getDateline()) * 1000;
            holder.timeText.setText(TimeFormatter.formatElapsed(time) + "前");
        } catch (NumberFormatException e) {
            // A non-numeric dateline is rendered from HTML to plain text, and any leftover "&nbsp"
            // text is turned into spaces.
            holder.timeText.setText(Html.fromHtml(entity.getDateline()).toString().replace("&nbsp", " "));
        }

        if ("0".equals(entity.getDigest())) {
            // A digest of "0" hides the essence icon but keeps its space (INVISIBLE); any other
            // value, null included, shows it.
            holder.essenceIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.essenceIcon.setVisibility(View.VISIBLE);
        }
        int views = 0;
        try {
            // An unparsable view count leaves views at 0, which hides the recommend icon.
            views = Integer.valueOf(entity.getViews());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The count must be strictly above 1000: 1000 views hides the icon with GONE, and 1001
        // shows it.
        if (views > 1000) {
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recommendIcon.setVisibility(View.GONE);
        }
        String prefix = context.getString(R.string.publishIn, entity.getFname());
        // Coloring starts at character 3 of the formatted string and runs to its end, so the first
        // three characters keep the default color.
        CharSequence result = TextStyles.applyColor(prefix, context.getResources().getColor(R.color.common_main_text_red), 3, prefix.length());
        holder.forumNameText.setText(result);
        holder.forumNameText.setVisibility(this.showForumName ? View.VISIBLE : View.GONE);
        holder.authorName.setVisibility(this.showAuthor ? View.VISIBLE : View.GONE);
    }

    private void setTitleColor(TextView titleView, ForumThreadEntity e, boolean isHighLight) {
        // The two flags give four colors: highlighted or plain, each with a read and an unread
        // shade.
        boolean read = ThreadReadRecords.isRead(e);
        if (isHighLight) {
            titleView.setTextColor(context.getResources().getColor(read ? R.color.common_readed_highlight : R.color.common_unread_highlight));
        } else {
            titleView.setTextColor(context.getResources().getColor(read ? R.color.common_readed : R.color.common_unread));
        }
    }


}

/*
 * Binds forum thread entities to list rows: author, subject with optional keyword highlighting,
 * reply count, time since the last post, and elite and hot icons. The title colour comes from two
 * flags, whether the thread is important and whether ThreadReadRecords reports it read.
 * setIgnoreReadState makes every thread count as unread, and setNoHighlight skips the colouring
 * step. Rows are recycled through a holder stored in the view's tag.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.base.BaseListAdapter;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.helper.TimeFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumThreadAdapter extends BaseListAdapter<ForumThreadEntity> {
    /**
     * When true, setTitleColor treats every thread as unread.
     */
    private boolean ignoreReadState = false;
    private String keyword;

    /**
     * When true, bindView leaves the title's text colour as it was; keyword spans are still
     * applied.
     */
    private boolean noHighlight;

    public ForumThreadAdapter(Context context) {
        super(context);
    }

    public ForumThreadAdapter(Context context, String keyword) {
        super(context);
        setKeyword(keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setIgnoreReadState(boolean ignoreReadState) {
        this.ignoreReadState = ignoreReadState;
    }

    public void setNoHighlight(boolean noHighlight) {
        this.noHighlight = noHighlight;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_post_item_detail, parent, false);
            holder = new ThreadViewHolder();
            holder.eliteIcon = (ImageView) convertView.findViewById(R.id.jing);
            holder.hotIcon = (ImageView) convertView.findViewById(R.id.re);
            holder.authorView = (BaseTextView) convertView.findViewById(R.id.nickName);
            holder.subjectView = (BaseTextView) convertView.findViewById(R.id.postName);
            holder.replyView = (BaseTextView) convertView.findViewById(R.id.replyNum);
            holder.timeView = (BaseTextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ThreadViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ThreadViewHolder holder, int position) {
        ForumThreadEntity entity = getItem(position);
        holder.authorView.setText(entity.getAuthor());
        holder.subjectView.setText(entity.getSubject());
        // A null or empty keyword shows the plain subject.
        if (!TextUtils.isEmpty(getKeyword())) {
            SpannableStringBuilder s = new SpannableStringBuilder(entity.getSubject());
            int highlightColor = context.getResources().getColor(R.color.main_color_red);

            // the keyword is matched literally, not as a regular expression
            Pattern p = Pattern.compile(Pattern.quote(getKeyword()));
            Matcher m = p.matcher(s);
            // Each non-overlapping match gets its own span, and matching is case-sensitive;
            // keyword "ab" in "abcab" colours the ranges 0–2 and 3–5.
            while (m.find()) {
                s.setSpan(new ForegroundColorSpan(highlightColor), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.subjectView.setText(s);
        } else {
            holder.subjectView.setText(entity.getSubject());
        }

        if (!noHighlight)
            setTitleColor(holder.subjectView, entity, entity.needHightLight());

        // The reply count is followed by the Chinese word for "replies".
        holder.replyView.setText(entity.getReplies() + "回复");

        try {
            // lastpost is read as seconds since the epoch and scaled to milliseconds; "1500000000"
            // becomes 1500000000000. A null or non-numeric value throws NumberFormatException and
            // goes to the branch below.
            final long lastPostInMillis = Long.valueOf(entity.getLastpost()) * 1000;
            holder.timeView.setText(TimeFormatter.formatElapsed(lastPostInMillis) + "前");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A non-numeric value is treated as HTML and shown as plain text; a null or empty
            // value clears the field.
            if (!TextUtils.isEmpty(entity.getLastpost())) {
                // Any literal "&nbsp" left after the conversion is turned into a space.
                String text = Html.fromHtml(entity.getLastpost()).toString().replace("&nbsp", " ");
                holder.timeView.setText(text);
            } else {
                holder.timeView.setText("");
            }
        }

        // Only the exact string "0" hides the elite icon, and any other value, null included,
        // shows it; INVISIBLE keeps the icon's space.
        if ("0".equals(getItem(position).getDigest())) {
            holder.eliteIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.eliteIcon.setVisibility(View.VISIBLE);
        }

        int threadViews;
        try {
            // A view count that cannot be parsed counts as 0. The hot icon shows only above 1000,
            // so exactly 1000 hides it, and hiding uses GONE.
            threadViews = Integer.valueOf(getItem(position).getViews());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            threadViews = 0;
        }
        if (threadViews > 1000) {
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of four colours. A thread counts as read only if ignoreReadState is off and
     * ThreadReadRecords says so, and important chooses the highlight variant.
     */
    private void setTitleColor(TextView threadTitle, ForumThreadEntity item, boolean important) {
        boolean hasReaded = !ignoreReadState && ThreadReadRecords.isRead(item);

        if (hasReaded) {
            if (important) {
                threadTitle.setTextColor(context.getResources().getColor(
                        R.color.common_readed_highlight));
            } else {
                threadTitle.setTextColor(context.getResources().getColor(
                        R.color.common_readed));
            }
        } else {
            if (important) {
                threadTitle.setTextColor(context.getResources().getColor(
                        R.color.common_unread_highlight));
            } else {
                threadTitle.setTextColor(context.getResources().getColor(
                        R.color.common_unread));
            }
        }
    }

    private static class ThreadViewHolder {
        BaseTextView subjectView; // 帖子标题
        BaseTextView authorView; // 楼主名字
        BaseTextView replyView; // 回复数目
        BaseTextView timeView; // 最后回复时间
        ImageView eliteIcon; // 精华标记
        ImageView hotIcon; // 人气高
    }
}

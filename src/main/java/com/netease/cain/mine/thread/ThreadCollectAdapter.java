/*
 * Shows the user's collected forum threads as list rows and lets each row be un-collected.
 * bindViewHolder fills a row from a ForumThreadEntity, and its delete button passes that entity to
 * an ItemCheckTask on AsyncTask's thread pool. isSelectable and applySelection forward to
 * unCollect and onUnCollectResult. unCollect sends the server request when logged in and drops the
 * thread from CollectedThreadCache. onUnCollectResult removes the row only when the result was a
 * success. Tapping a row opens the thread detail screen.
 */
package com.netease.cain.mine.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.detail.CollectedThreadCache;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.helper.TextStyles;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.mine.base.BaseCollectAdapter;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;

public class ThreadCollectAdapter extends BaseCollectAdapter {
    public ThreadCollectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return createThreadViewHolder(parent, type);
    }

    @Override
    protected boolean isSelectable(Object item) {
        // The base-class check is answered by performing the un-collect itself, so the boolean it
        // returns is the request outcome, not a plain flag.
        return unCollect((ForumThreadEntity) item);
    }

    @Override
    protected void applySelection(boolean isSuccess, Object item) {
        onUnCollectResult(isSuccess, (ForumThreadEntity) item);
    }

    /**
     * Logged-out users skip the request, so success stays true. The cache entry is removed whether
     * or not the request failed, so a failed call still leaves the thread out of
     * CollectedThreadCache.
     */
    protected boolean unCollect(ForumThreadEntity entity) {
        boolean success = true;
        if (AppSettings.isLoggedIn()) {
            try {
                API.executeData(ServiceManager.getIplayService().unCollectThread(entity.getTid()));
            } catch (IplayException e) {
                e.printStackTrace();
                success = false;
            }
        }
        CollectedThreadCache.removeThread(entity);
        return success;
    }

    /**
     * A failed result leaves the row in place. indexOf uses the entity's equals, and a result of
     * -1 (the entity is no longer in the list, e.g. already removed) is ignored.
     */
    protected void onUnCollectResult(boolean isSuccess, ForumThreadEntity entity) {
        if (isSuccess) {
            int index = getItems().indexOf(entity);
            if (index >= 0) {
                removeItem(index);
            }
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ThreadViewHolder) holder, position);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        openThreadDetail((ThreadViewHolder) holder, position);
    }


    public ThreadViewHolder createThreadViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(context).inflate(R.layout.item_col_thread, parent, false);
        return new ThreadViewHolder(root);
    }

    public void bindViewHolder(final ThreadViewHolder holder, int position) {
        final ForumThreadEntity entity = (ForumThreadEntity) getItem(position);
        holder.authorView.setText(entity.getAuthor());
        holder.titleView.setText(entity.getSubject());
        holder.replyCountView.setText(entity.getReplies() + "回复");

        // The dateline is taken as seconds and converted to milliseconds, e.g. "120" becomes
        // 120000. If it is not a number, it is shown as HTML-stripped text with "&nbsp" replaced
        // by a space.
        long timeStamp = 0;
        try {
            timeStamp = Long.valueOf(entity.getDateline()) * 1000;
            String elapsed = TimeFormatter.formatElapsed(timeStamp);
            // The formatted elapsed time gets the suffix "前" appended.
            holder.timeView.setText(elapsed + "前");
        } catch (NumberFormatException e) {
            holder.timeView.setText(Html.fromHtml(entity.getDateline()).toString().replace("&nbsp", " "));
        }
        // Only the exact string "0" hides the digest icon. Any other value, including null, shows
        // it. INVISIBLE keeps the icon's space in the layout.
        if ("0".equals(entity.getDigest())) {
            // not digest
            holder.digestIcon.setVisibility(View.INVISIBLE);
        } else {
            // digest
            holder.digestIcon.setVisibility(View.VISIBLE);
        }
        // A views value that is not a number is logged and left at 0, so the hot icon stays
        // hidden.
        int views = 0;
        try {
            views = Integer.valueOf(entity.getViews());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The threshold is strictly greater, e.g. 1000 views hides the icon and 1001 shows it.
        // GONE removes the icon's space, unlike the digest icon.
        if (views > 1000) {
            // hot
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }

        // The forum name is inserted into the publishIn string. Characters from index 3 to the end
        // are coloured with common_main_text_red, and the first three keep the default colour.
        String fmt = context.getString(R.string.publishIn, entity.getFname());
        CharSequence ch = TextStyles.applyColor(fmt, context.getResources().getColor(R.color.common_main_text_red), 3, fmt.length());
        holder.forumView.setText(ch);
        // This replaces the reply text set above with the replyNum resource, formatted with the
        // reply count.
        holder.replyCountView.setText(context.getResources().getString(R.string.replyNum, entity.getReplies()));
        // editMode belongs to the base adapter and decides whether each bound row shows its delete
        // button.
        if (editMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled holder always acts on the entity
        // at its current position.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ItemCheckTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity);
            }
        });
    }

    /**
     * The base click handling runs first, then the detail screen is started for this position's
     * entity with the flag set to true.
     */
    public void openThreadDetail(ThreadViewHolder holder, int position) {
        super.onItemClick(holder, position);
        ForumThreadEntity data = (ForumThreadEntity) getItem(position);
        ForumThreadDetailActivity.start(context, data, true);
    }

    /**
     * The child views are looked up once per inflated row and reused across binds.
     */
    public static class ThreadViewHolder extends RecyclerView.ViewHolder {
        ImageView digestIcon;
        ImageView hotIcon;

        BaseTextView authorView;
        BaseTextView titleView;
        BaseTextView replyCountView;
        BaseTextView timeView;
        BaseTextView forumView;
        private BaseTextView deleteView;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            digestIcon = (ImageView) itemView.findViewById(R.id.jing);
            hotIcon = (ImageView) itemView.findViewById(R.id.re);
            authorView = (BaseTextView) itemView.findViewById(R.id.nickName);
            titleView = (BaseTextView) itemView.findViewById(R.id.postName);
            replyCountView = (BaseTextView) itemView.findViewById(R.id.replyNum);
            timeView = (BaseTextView) itemView.findViewById(R.id.time);
            forumView = (BaseTextView) itemView.findViewById(R.id.forumName);
            deleteView = (BaseTextView) itemView.findViewById(R.id.del);
        }
    }
}

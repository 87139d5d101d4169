/*
 * Shows forum notes in a RecyclerView through BaseDragSortAdapter, each row with subject, body,
 * author avatar and name, and post time. The drag and dismiss callbacks are empty, so moves and
 * swipes leave the data unchanged. The body uses the NoteVar message when there is one. Otherwise
 * it uses the note's HTML, flattened into one line of text.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.bbs.NoteEntity;
import com.netease.cain.entity.bbs.NoteVar;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ForumMsgAdapter extends BaseDragSortAdapter<NoteEntity, RecyclerView.ViewHolder> {

    private LayoutInflater inflater;

    private final ImageLoader imageLoader = ImageLoader.getInstance();


    public ForumMsgAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ForumMsgViewHolder) holder, position);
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

    protected ForumMsgViewHolder createHolder(ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.item_forummsg, container, false);
        return new ForumMsgViewHolder(view, viewType);
    }

    protected void bindHolder(ForumMsgViewHolder holder, int position) {
        NoteEntity noteEntity = getItem(position);
        NoteVar noteVar = noteEntity.getNotevar();
        // A missing NoteVar still shows the subject label, with nothing after it.
        if (noteVar == null) {
            holder.subjectView.setText("主题: ");
        } else {
            holder.subjectView.setText("主题: " + noteVar.getSubject());
        }
        if (noteVar == null || TextUtils.isEmpty(noteVar.getMessage())) {
            // Renders the HTML note to plain text and removes every occurrence of a fixed word;
            // the next line drops line breaks, full-width spaces and ASCII spaces, so "a\n b"
            // becomes "ab".
            String s = Html.fromHtml(getItem(position).getNote()).toString().replace("查看", "");
            String result = s.replaceAll("\r", "").replaceAll("\n", "").replaceAll("\r\n", "").replaceAll("\n\r", "").replaceAll("　", "").replaceAll(" ", "");
            holder.contentView.setText(result + "");
        } else {
            // Only "post", "quote" and "pcomment" add a prefix here. Any other from_idtype
            // shows the message as it is.
            if ("post".equals(noteEntity.getFrom_idtype()) || "quote".equals(noteEntity.getFrom_idtype())) {
                holder.contentView.setText(context.getResources().getString(R.string.reply_msg, noteVar.getMessage()));
            } else if ("pcomment".equals(noteEntity.getFrom_idtype())) {
                holder.contentView.setText(context.getResources().getString(R.string.comment_msg, noteVar.getMessage()));
            } else {
                holder.contentView.setText(noteVar.getMessage());
            }
        }

        // Example: author id 42 gives GameConfig.avatarUrl followed by "?uid=42&size=middle".
        String url = GameConfig.avatarUrl + "?uid=" + getItem(position).getAuthorid() + "&size=middle";
        ImageLoader.getInstance().display(url, holder.avatarView, R.drawable.noavatar_big);
        // A null or empty author shows a fixed placeholder name.
        if (TextUtils.isEmpty(getItem(position).getAuthor())) {
            holder.authorView.setText("未知用户");
        } else {
            holder.authorView.setText("" + getItem(position).getAuthor());
        }

        // The dateline is text holding seconds; times 1000 gives the milliseconds Date expects, so
        // "1000" becomes 1,000,000 ms. Text that is not a number throws NumberFormatException.
        Date date = new Date(Long.parseLong(getItem(position).getDateline()) * 1000);
        // Formats in the device's default time zone before handing the string to TimeFormatter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(TimeFormatter.formatTime(sdf.format(date)));

    }

    /**
     * Holds the five views of one row so binding does not search the layout again.
     */
    static class ForumMsgViewHolder extends RecyclerView.ViewHolder {

        private RoundCornerMaskImageView avatarView;
        private BaseTextView authorView;
        private BaseTextView timeView;
        private BaseTextView subjectView;
        private BaseTextView contentView;

        public ForumMsgViewHolder(View itemView, int viewType) {
            super(itemView);
            avatarView = (RoundCornerMaskImageView) itemView.findViewById(R.id.imgMsg);
            authorView = (BaseTextView) itemView.findViewById(R.id.Name);
            timeView = (BaseTextView) itemView.findViewById(R.id.Time);
            subjectView = (BaseTextView) itemView.findViewById(R.id.subject);
            contentView = (BaseTextView) itemView.findViewById(R.id.Msg);
        }

    }
}

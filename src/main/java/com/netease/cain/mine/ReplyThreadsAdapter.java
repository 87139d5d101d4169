/*
 * Lists the user's forum replies in a drag-sortable RecyclerView. Each row shows the reply time,
 * the message placed into the replythread string with its first three characters tinted, and the
 * thread subject. Tapping a row opens the thread detail screen for that reply.
 */
package com.netease.cain.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReplyThreadsAdapter extends BaseDragSortAdapter<ReplyThreadsEntity, ReplyThreadsAdapter.ViewHolder> {

    private LayoutInflater inflater;

    public ReplyThreadsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_forummsg_flow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        ReplyThreadsEntity replyThreadsEntity = getItem(position);
        AppSettings.getUserInfo();
        // dateline holds seconds and Date needs milliseconds, so 1500000000 becomes 1500000000000.
        Date date = new Date(Long.valueOf(replyThreadsEntity.dateline) * 1000);
        // A new SimpleDateFormat is built on every bind and uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(date);
        // 时间
        holder.time.setText(time);
        // 内容
        String content = String.format(context.getString(R.string.replythread), replyThreadsEntity.message);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The span covers characters 0 to 2 of the formatted text, so the replythread resource
        // must produce at least three characters or setSpan throws.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C_C2410B)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.msg.setText(style);
        // 标题
        holder.subject.setText(replyThreadsEntity.subject);
    }

    @Override
    public void onItemClick(ViewHolder holder, int position) {
        ReplyThreadsEntity entity = getItem(position);
        // The reply's thread, forum and post ids go to the detail screen so it can open that
        // thread at this reply.
        ForumThreadDetailActivity.start(context, entity.tid, entity.fid, entity.pid, true);
    }

    /**
     * The fields are package-private so the generated binding class in this package can assign
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.Time)
        BaseTextView time;
        @BindView(R.id.Msg)
        BaseTextView msg;
        @BindView(R.id.subject)
        BaseTextView subject;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

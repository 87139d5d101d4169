/*
 * Vertical list of pinned threads, built as one child view per entry and rebuilt from scratch each
 * time setDataList is called. Each row shows the subject in a read or unread color taken from
 * ThreadReadRecords. Clicks are reported to an OnTopItemListener with the row, its index and its
 * title view. The listener defaults to the host context when it implements the interface and can
 * be replaced with setOnTopItemListener.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.entity.bbs.ForumThreadEntity;

import java.util.List;

public class TopListView extends LinearLayout{
    private List<ForumThreadEntity> dataList;
    private Context context;
    private OnTopItemListener listener;

    private int firstItemPadding;
    private int originalPadding;
    private int unfoldPadding;
    /**
     * Reset to false on every rebuild.
     */
    public boolean unfolded = false;


    public List<ForumThreadEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<ForumThreadEntity> dataList) {
        this.dataList = dataList;
        populateItems();
    }

    public TopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        // Only a context that implements the interface becomes the listener; otherwise clicks do
        // nothing until one is set.
        if (context instanceof OnTopItemListener) {
            listener = (OnTopItemListener) context;
        }
        // Dimensions are read once and truncated to whole pixels.
        unfoldPadding = (int) this.context.getResources().getDimension(R.dimen.top_list_item_unfold_padding);
        firstItemPadding = (int) this.context.getResources().getDimension(R.dimen.top_list_first_item_padding);
        originalPadding = (int) this.context.getResources().getDimension(R.dimen.top_list_item_original_padding);
    }

    public void setOnTopItemListener(OnTopItemListener listener) {
        this.listener = listener;
    }

    public void populateItems() {
        // Old rows are removed first, so repeated calls never stack rows.
        removeAllViews();
        // getLayoutParams must already be non-null here, so the view needs layout params (for
        // example, from being placed in a parent) before setDataList runs; the height is then
        // reset to wrap all rows.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        unfolded = false;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null list leaves the view empty.
        if (dataList != null) {
            int length = dataList.size();
            for (int i = 0; i < length; i++) {
                View item = inflater.inflate(R.layout.top_list_item, this, false);
                TopItemHolder holder = new TopItemHolder();

                holder.iconView = item.findViewById(R.id.icon);
                holder.centerView = item.findViewById(R.id.centerArea);
                holder.titleView = (BaseTextView) item.findViewById(R.id.topPostName);
                holder.titleView.setText(dataList.get(i).getSubject());
                //判断是否已读
                if (ThreadReadRecords.isRead(dataList.get(i))) {
                    holder.titleView.setTextColor(getResources().getColor(R.color.common_readed));
                } else {
                    holder.titleView.setTextColor(getResources().getColor(R.color.common_unread));
                }
                item.setTag(holder);

                // The index is copied into a final local so each click reports its own row. The
                // listener field is read at click time, so a later setOnTopItemListener still
                // applies.
                final int position = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTopItemClick(item, position, holder.titleView);
                        }
                    }
                });
                addView(item);
            }
        }
    }

    private static class TopItemHolder {
        View iconView;
        View centerView;
        BaseTextView titleView;
    }

    public interface OnTopItemListener {
        void onTopItemClick(View topView, int index, BaseTextView titleView);
    }
}

/*
 * Adapter for reward rows. The base adapter's untyped create and bind hooks forward to typed
 * versions. Those inflate item_taskrewarddetail and fill its four text views from the
 * TaskRewardEntity at each position. Butter Knife looks up each row's views once, when its
 * ViewHolder is created, so binding only sets text.
 */
package com.netease.cain.credittask.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

/**
 * 任务回报明细适配器
 */

public class TaskRewardAdapter extends BaseDragSortAdapter {
    public TaskRewardAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder2(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are made, and it
        // always returns this ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    protected ViewHolder createItemViewHolder2(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot uses the parent only for layout parameters, which leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_taskrewarddetail, parent, false);
        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder holder, int position) {
        TaskRewardEntity taskRewardEntity = (TaskRewardEntity) getItem(position);
        String ctime = taskRewardEntity.getCtime();
        holder.mTvTime.setText(taskRewardEntity.getCtime());
        int numOfCredit = taskRewardEntity.getCredit();
        int numOfExp=taskRewardEntity.getExtcredits3();
        // Non-negative amounts get a leading plus, while negative ones already carry a minus: 5
        // shows "+5", 0 shows "+0" and -3 shows "-3".
        holder.mTvNumOfCredit.setText((numOfCredit >= 0 ? "+" : "") + numOfCredit);
        holder.mTvNumOfExp.setText((numOfExp >= 0 ? "+" : "") + numOfExp);
        holder.mTvTaskName.setText(taskRewardEntity.getDesc());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTime)
        BaseTextView mTvTime;
        @BindView(R.id.tvNumOfCredit)
        BaseTextView mTvNumOfCredit;
        @BindView(R.id.tvNumOfExp)
        BaseTextView mTvNumOfExp;
        @BindView(R.id.tvTaskName)
        BaseTextView mTvTaskName;

        public ViewHolder(View itemView) {
            super(itemView);
            // This binds the @BindView fields above through
            // TaskRewardAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}

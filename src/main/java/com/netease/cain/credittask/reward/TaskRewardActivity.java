/*
 * Screen listing the user's task reward records. The base recycler activity calls loadData for the
 * rows and displays them through the adapter from createAdapter. onCreate only sets the header
 * title and adds line dividers between rows. The static start method opens the screen from any
 * Context.
 */
package com.netease.cain.credittask.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

/**
 * 任务回报
 */

public class TaskRewardActivity extends BaseRecyclerViewActivity<TaskRewardEntity> {
    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, TaskRewardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeadBar.setTitle(getString(R.string.taskRewardDetail));
        // The divider is added on top of whatever setup the base onCreate did, so every row is
        // separated by a line.
        mCompositeReyclerView.addItemDecoration(new LineDividerDecoration(this));
    }

    @Override
    protected List<TaskRewardEntity> loadData(int pageIndex, int limit, int loadedCount, boolean fromCache)
            throws IplayException {
        // The request takes none of pageIndex, limit, loadedCount or fromCache, so every load and refresh
        // fetches the same full list.
        return API.executeData(ServiceManager.getKaService().getTaskReward());
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        // The adapter receives this activity as its Context, which it uses to inflate each row.
        return new TaskRewardAdapter(this);
    }
}

/*
 * Discards the failed report by clearing the shared current task, so a later retry finds nothing
 * to resend, then hides the send status bar.
 */
package com.netease.bugease.activity;

import android.view.View;

import com.netease.bugease.util.GlobalState;

/**
 * 发送失败的报告“删除”：丢掉这份报告，收起状态栏
 */
class DeleteClickListener implements View.OnClickListener {
    final ReportActivity activity;

    DeleteClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalState.currentTask = null;
        activity.sendStateLayout.setVisibility(View.GONE);
    }
}

/*
 * Retry button for a failed send, working on the shared current task.
 */
package com.netease.bugease.activity;

import android.view.View;

import com.netease.bugease.util.GlobalState;

/**
 * 发送失败的报告“重试”：再发一次；正在发送时不重复发送
 */
class RetryClickListener implements View.OnClickListener {
    final ReportActivity activity;

    RetryClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Status 1 means a send is running; starting again then would begin a second upload of the
        // same report on another thread.
        if (GlobalState.currentTask != null && GlobalState.currentTask.status != 1) {
            GlobalState.currentTask.start();
        }
    }
}

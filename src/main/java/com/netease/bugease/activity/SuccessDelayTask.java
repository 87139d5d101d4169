/*
 * Runnable that hides the send status bar; the report screen posts it with a delay after a
 * successful send.
 */
package com.netease.bugease.activity;

import android.view.View;

/**
 * 显示“提交成功”两秒后收起发送状态栏
 */
class SuccessDelayTask implements Runnable {
    final ReportActivity activity;

    SuccessDelayTask(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendStateLayout.setVisibility(View.GONE);
    }
}

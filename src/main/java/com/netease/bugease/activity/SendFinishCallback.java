/*
 * Listener for a report whose report screen has already closed; its only effect is a toast for
 * success or for failure.
 */
package com.netease.bugease.activity;

import android.content.Context;

import com.netease.bugease.callback.SendListener;
import com.netease.bugease.util.ToastUtil;

/**
 * 报告页提交后已关闭，发送结果用提示告诉用户
 */
class SendFinishCallback implements SendListener {
    final Context context;

    SendFinishCallback(ReportActivity activity) {
        // The application context is kept rather than the activity, so the toast still works after
        // finish and the closed activity is not held.
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onSendStart() {
    }

    @Override
    public void onSendSuccess() {
        ToastUtil.showShort(context, "问题提交成功");
    }

    @Override
    public void onSendFailed(String reason) {
        ToastUtil.showLong(context, "问题提交失败，可在反馈页重试");
    }
}

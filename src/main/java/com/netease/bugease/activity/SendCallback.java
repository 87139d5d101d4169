/*
 * Listener the report screen attaches to a running report task. Each send event maps to one status
 * display method on the screen, and the failure reason is not passed on.
 */
package com.netease.bugease.activity;

import com.netease.bugease.callback.SendListener;

/**
 * 报告页打开时，正在发送的报告的状态显示在页面上
 */
class SendCallback implements SendListener {
    final ReportActivity activity;

    SendCallback(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendStart() {
        activity.showSending();
    }

    @Override
    public void onSendSuccess() {
        activity.showSendSuccess();
    }

    @Override
    public void onSendFailed(String reason) {
        activity.showSendFailed();
    }
}

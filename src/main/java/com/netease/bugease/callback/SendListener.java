/*
 * Callbacks that ReportTask invokes when a report's send starts, succeeds or fails.
 */
package com.netease.bugease.callback;

/**
 * 报告发送状态回调，都在主线程调用
 */
public interface SendListener {

    void onSendStart();

    void onSendSuccess();

    void onSendFailed(String reason);
}

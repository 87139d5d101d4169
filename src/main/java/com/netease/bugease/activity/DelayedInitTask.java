/*
 * Runnable whose only step is to call the report screen's dismissTask when the screen's handler
 * runs it.
 */
package com.netease.bugease.activity;

/**
 * 报告页打开一会儿后再收集设备信息，不拖慢页面打开
 */
class DelayedInitTask implements Runnable {
    final ReportActivity activity;

    DelayedInitTask(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissTask();
    }
}

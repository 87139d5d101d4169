/*
 * Cancel handler of the quit confirmation dialog; it keeps a reference to the report screen but
 * never uses it.
 */
package com.netease.bugease.activity;

import android.view.View;

import com.netease.bugease.util.DialogUtils;

/**
 * 退出确认框的“取消”：对话框已关闭，继续填写报告
 */
class CancelClickListener implements DialogUtils.OnCancelClick {
    final ReportActivity activity;

    CancelClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty: unlike the quit handler, it clears no draft and does not finish the screen.
     */
    @Override
    public void onCancelClick(View view) {
    }
}

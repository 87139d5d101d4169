/*
 * Confirm handler of the quit dialog. The draft is cleared before finish, so the next report
 * screen does not restore the abandoned input.
 */
package com.netease.bugease.activity;

import android.view.View;

import com.netease.bugease.util.DialogUtils;
import com.netease.bugease.util.PrefsUtil;

/**
 * 退出确认框的“退出”：放弃这次报告，清掉草稿后关闭报告页
 */
class QuitClickListener implements DialogUtils.OnConfirmClick {
    final ReportActivity activity;

    QuitClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmClick(View view) {
        PrefsUtil.clearDraft(activity);
        activity.finish();
    }
}

/*
 * One click handler shared by the title bar buttons; it picks the action by view id.
 */
package com.netease.bugease.activity;

import android.view.View;

import com.netease.bugease.R;
import com.netease.bugease.util.PrefsUtil;
import com.netease.bugease.util.ToastUtil;

/**
 * 标题栏的“关闭”“提交”，以及报告人一栏
 */
class TitleClickListener implements View.OnClickListener {
    final ReportActivity activity;

    TitleClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.report_tv_close) {
            activity.showCancelDialog();
        } else if (id == R.id.report_tv_send) {
            // The checks run in order, and both invalid input and screenshots whose edited image
            // failed to save stop the send before the draft is cleared, so the user's input
            // survives.
            if (!activity.validateInput()) {
                return;
            }
            if (activity.hasFailedItem()) {
                ToastUtil.showShort(activity, "有图片保存失败，请重新编辑或删除");
                return;
            }
            // 报告交给发送任务，草稿不再需要
            PrefsUtil.clearDraft(activity);
            activity.sendReport();
        }
        // 报告人一栏（report_et_reporter、BE_reporter_layout）：选择报告人的页面不在本工具中，点击不做处理
    }
}

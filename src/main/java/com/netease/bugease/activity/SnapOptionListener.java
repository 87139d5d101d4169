/*
 * Screenshot option of the image dialog: it saves the draft and closes the report screen so the
 * user can capture another screen.
 */
package com.netease.bugease.activity;

import android.app.Dialog;
import android.view.View;

import com.netease.bugease.util.ToastUtil;

/**
 * 选项“截屏”：保存草稿并关闭报告页；在要截的页面点悬浮条截屏后，报告页恢复草稿并带上新截图
 */
class SnapOptionListener implements View.OnClickListener {
    final ReportActivity activity;
    final Dialog dialog;

    SnapOptionListener(ReportActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish so it is not left attached to a closing window.
        dialog.dismiss();
        activity.saveState();
        ToastUtil.showLong(activity, "请到要截屏的页面点击悬浮条截屏");
        activity.finish();
    }
}

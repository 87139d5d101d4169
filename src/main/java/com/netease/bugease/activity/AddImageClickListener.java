/*
 * Click handler for the add-image button; it only forwards the click to the report screen's
 * showImageOptions.
 */
package com.netease.bugease.activity;

import android.view.View;

/**
 * “添加图片”：弹出相册、截屏选项
 */
class AddImageClickListener implements View.OnClickListener {
    final ReportActivity activity;

    AddImageClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showImageOptions();
    }
}

/*
 * Opens the clicked thumbnail's image in the editor through the report screen and passes the
 * thumbnail's list position.
 */
package com.netease.bugease.activity;

import android.view.View;

import com.netease.bugease.model.Screenshot;

/**
 * 点缩略图：在编辑页打开这张截图，有上次的涂鸦时一并载入
 */
class ScreenshotClickListener implements View.OnClickListener {
    final ReportActivity activity;
    final Screenshot screenshot;
    final String path;
    final int location;

    ScreenshotClickListener(ReportActivity activity, Screenshot screenshot, String path, int location) {
        this.activity = activity;
        this.screenshot = screenshot;
        this.path = path;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        // The fourth argument tells the editor whether earlier strokes exist; a screenshot
        // restored from a draft has no edit data, so it opens without strokes.
        activity.openImageEditor(path, location, screenshot.editData, screenshot.editData != null, false);
    }
}

/*
 * Removes the thumbnail at its stored position and redraws the thumbnails.
 */
package com.netease.bugease.activity;

import android.view.View;

/**
 * 缩略图的删除角标：从截图列表去掉这一张
 */
class ScreenshotRemoveListener implements View.OnClickListener {
    final ReportActivity activity;
    final int location;

    ScreenshotRemoveListener(ReportActivity activity, int location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        // The position is captured when the listener is created; remove(int) shifts later entries
        // down, so listeners created before this removal point one slot too far.
        activity.screenshots.remove(location);
        activity.refreshScreenshots();
    }
}

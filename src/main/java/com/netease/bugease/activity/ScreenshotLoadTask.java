/*
 * Background thread that checks the screenshot path the report screen received and, if it passes,
 * appends the screenshot on the UI thread.
 */
package com.netease.bugease.activity;

import android.text.TextUtils;

import com.netease.bugease.model.Screenshot;
import com.netease.bugease.util.ImageUtil;

/**
 * 在后台检查带进来的截图能否解码，能则加到截图列表（最多 3 张）并刷新缩略图
 */
class ScreenshotLoadTask extends Thread {
    final ReportActivity activity;

    ScreenshotLoadTask(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String path = activity.screenshotPath;
        // An empty path, or a file that ImageUtil does not accept as an image, is dropped without
        // any message.
        if (TextUtils.isEmpty(path) || !ImageUtil.isImage(path)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The size check runs on the UI thread, where the list is changed, so the limit of
                // three holds even if another screenshot was added in the meantime.
                if (activity.screenshots.size() < 3) {
                    activity.screenshots.add(new Screenshot(path));
                    activity.refreshScreenshots();
                }
            }
        });
    }
}

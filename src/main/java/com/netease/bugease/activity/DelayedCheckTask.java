/*
 * Runnable posted by the report screen. It warns that a screenshot could not be saved and, on
 * Android 6.0 and later, requests write access to storage if it is not yet granted.
 */
package com.netease.bugease.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.bugease.util.ToastUtil;

/**
 * 截图没能保存时，报告页打开后提示，并申请存储权限
 */
class DelayedCheckTask implements Runnable {
    final ReportActivity activity;
    final boolean needStoragePermission;

    DelayedCheckTask(ReportActivity activity, boolean needStoragePermission) {
        this.activity = activity;
        this.needStoragePermission = needStoragePermission;
    }

    @Override
    public void run() {
        // Does nothing when saving did not fail or when the screen is already closing, since the
        // toast and the permission dialog need a live activity.
        if (!needStoragePermission || activity.isFinishing()) {
            return;
        }
        ToastUtil.showLong(activity, "截图保存失败，请检查存储空间和存储权限");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 3 identifies this request in the screen's permission result callback.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }
    }
}

/*
 * Holds static state for the report flow and starts a report from the activity returned by
 * ContextProvider. capture builds the ReportActivity intent with that activity's class name and
 * the restore flag. When a screenshot is asked for, it draws the activity's window into a PNG in
 * the screenshot folder. It then passes either the file's path or a flag asking for the storage
 * permission.
 */
package com.netease.bugease.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.netease.bugease.activity.ImageEditActivity;
import com.netease.bugease.activity.ReportActivity;
import com.netease.bugease.task.ReportTask;

import java.io.File;

/**
 * BugEase 的全局状态
 */
public class GlobalState {

    /**
     * 最近一次发送的报告，发送成功前报告页显示它的状态
     */
    public static ReportTask currentTask;

    public static SharedPreferences settings;

    /**
     * 默认报告人，由入口 BugEase.init 设置
     */
    public static String defaultReporterName;

    /**
     * 正在填写报告：context 是报告页或图片编辑页。这时不显示悬浮条。
     */
    public static boolean isRecording(Context context) {
        return context instanceof ReportActivity || context instanceof ImageEditActivity;
    }

    /**
     * 打开报告页反馈前台的 Activity。
     *
     * @param needRestore    报告页先恢复保存的草稿
     * @param withScreenshot 先截下前台 Activity 的画面带给报告页；截图保存失败时报告页提示检查存储权限
     * @return 没有前台 Activity 时返回 false
     */
    public static boolean capture(boolean needRestore, boolean withScreenshot) {
        Context context = ContextProvider.getInstance().getContext();
        // A null or non-activity context fails this test, so nothing is started.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("ActivityName", activity.getClass().getName());
        intent.putExtra("isNeedRestore", needRestore);
        if (withScreenshot) {
            String path = takeScreenshot(activity);
            // A null path means drawing or saving failed, so the report page gets the permission
            // flag instead of a path.
            if (path != null) {
                intent.putExtra("screenShotPath", path);
            } else {
                intent.putExtra("NeedStoragePermission", true);
            }
        }
        activity.startActivity(intent);
        return true;
    }

    private static String takeScreenshot(Activity activity) {
        try {
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's current layout size. A zero width or height makes
            // createBitmap throw, which the catch below turns into no screenshot.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // A millisecond timestamp in the name keeps captures made in different milliseconds in
            // separate files.
            File file = new File(FileUtil.getScreenshotDir(activity), "screenshot_" + System.currentTimeMillis() + ".png");
            if (BitmapUtil.saveBitmap(bitmap, file.getPath())) {
                return file.getPath();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
}

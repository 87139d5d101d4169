/*
 * Checks whether the system download provider package is enabled, and opens its settings page so
 * the user can turn it back on.
 */
package com.netease.cain.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 系统下载管理器助手类
 */
public class DownloadProviderHelper {

    static protected  boolean isDownloadProviderEnabled() {
        int state;
        PackageManager manager = MyApplication.getInstance().getPackageManager();
        state = manager.getApplicationEnabledSetting("com.android.providers.downloads");
        // Any state other than the three disabled ones counts as enabled, the default state
        // included.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    static protected void openDownloadProviderSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            // NEW_TASK is required because the activity is started from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Fallback when the details page cannot be opened: the general list of installed
            // applications.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }

}

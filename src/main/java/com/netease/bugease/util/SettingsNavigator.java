/*
 * On API 23 and later, when this package may not draw overlays, opens the system page for granting
 * that permission. Below API 23, or when the permission is already held, it does nothing.
 */
package com.netease.bugease.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 模式 2：悬浮条需要悬浮窗权限，没有时打开系统的授权页面
 */
public class SettingsNavigator {

    public static void init() {
        Context context = ContextProvider.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // The flag lets startActivity work even when the provided context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

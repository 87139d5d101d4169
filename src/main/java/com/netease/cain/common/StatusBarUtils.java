package com.netease.cain.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtils {

    /**
     * Grows the top padding, and a fixed height, by the status bar height, so content sits below
     * the bar. Calling it twice on one view adds the height twice.
     */
    public static void addStatusBarPadding(View view, Activity activity) {
        if (null == view || null == activity) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (null == lp) return;
        int statusBarHeight = getStatusBarHeight(activity);
        if (lp.height > 0) lp.height += statusBarHeight;
        view.setLayoutParams(lp);
        view.setPadding(view.getPaddingLeft(),
                statusBarHeight + view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return getDimenPixelSize(resources, "status_bar_height");
    }

    private static int getDimenPixelSize(Resources resources, String resName) {
        int resId = resources.getIdentifier(resName, "dimen", "android");
        // Returns 0 when the platform defines no such dimension.
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

}

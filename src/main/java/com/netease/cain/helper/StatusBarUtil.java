/*
 * Configures the status bar for an Activity: translucency, an optional placeholder view painted
 * with a background resource, and light or dark icons. The public entry points store the request
 * in static fields. applyStatusBarConfig then acts only when the activity's resources report no
 * skin and its decor background is not a transparent colour. detectBarType tries three strategies
 * in order and stops at the first that succeeds: reflective setExtraFlags on the window, a
 * reflected LayoutParams flag field, then the API 23 light-status-bar flag. Every private helper
 * reads the static currentActivity. That field is set only inside applyStatusBarConfig and cleared
 * before it returns, so the helpers work only when called from there.
 */
package com.netease.cain.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.cain.R;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.exception.UnsupportLightModeException;
import com.netease.cain.index.SkinResources;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    private static boolean showStatusBarView = true;

    private static boolean darkIcons = false;

    private static boolean translucent = true;

    private static Activity currentActivity = null;

    private static int statusBarBgRes = 0;

    private static int barType;  //1:miui, 2:flyme, 3:6.0, 4:other

    public static int statusBarBgColorRes = R.color.common_statusbar_bg;
    public static int statusBarBgDrawableRes = R.drawable.img_1;

    /**
     * 设置状态栏背景
     * @param activity 页面
     * @param statusBarBgRes 背景资源
     */
    public static boolean applyStatusBar(Activity activity, int statusBarBgRes) throws UnsupportLightModeException {
        // Requests a placeholder with light icons and no translucency. The translucent setting
        // only matters in the probes when no placeholder is shown.
        return applyStatusBarConfig(activity, true, false, false, statusBarBgRes);
    }

    public static boolean applyStatusBarDark(Activity activity, boolean spaceStatusBar, int statusBarBgRes) throws UnsupportLightModeException {
        // With spaceStatusBar true it asks for a placeholder and dark icons. With false it asks
        // for no placeholder, a translucent bar and light icons.
        if (spaceStatusBar) {
            return applyStatusBarConfig(activity, true, true, false, statusBarBgRes);
        } else {
            return applyStatusBarConfig(activity, false, false, true, statusBarBgRes);
        }
    }

    /**
     * Returns true when a strategy was applied and false when the activity is null, skinned or has
     * a transparent background. It throws UnsupportLightModeException when no strategy succeeded.
     */
    private static boolean applyStatusBarConfig(Activity activity, boolean showStatusBarView, boolean darkIcons, boolean translucent, int statusBarBgRes) throws UnsupportLightModeException {
        StatusBarUtil.showStatusBarView = showStatusBarView;
        StatusBarUtil.darkIcons = darkIcons;
        StatusBarUtil.translucent = translucent;
        StatusBarUtil.currentActivity = activity;
        StatusBarUtil.statusBarBgRes = statusBarBgRes;

        // Dark icons survive only when ThemeUtils.isDayMode() returns true.
        if (!ThemeUtils.isDayMode()) {
            StatusBarUtil.darkIcons = false;
        }

        // Short-circuit order matters: a null activity skips both checks, and both of them would
        // dereference it.
        if (StatusBarUtil.currentActivity != null && !hasSkinResources() && !hasTransparentBackground()) {
            // Detection is also the application step, because whichever probe succeeds has already
            // changed the window.
            barType = detectBarType();
            // Cleared before the barType check, so no Activity stays referenced even when the
            // exception is thrown.
            StatusBarUtil.currentActivity = null;
            if (barType == 4) {
                throw new UnsupportLightModeException("Activity has no skin and versionType is unsupport");
            }
            return true;
        } else {
            StatusBarUtil.currentActivity = null;
            return false;
        }
    }

    /**
     * On API 21+ the content is laid out behind a transparent, app-drawn bar. On API 19–20 the
     * older translucent flag is used instead. Below 19 nothing changes.
     */
    private static void setTranslucentStatusBar() {
        Window window = currentActivity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * translucent true behaves like setTranslucentStatusBar. False undoes it: on 21+ the
     * bar-background flag is cleared and all UI visibility flags are reset, and on 19–20 the
     * translucent flag is cleared.
     */
    private static void updateStatusBarTranslucent() {
        Window window = currentActivity.getWindow();

        if (StatusBarUtil.translucent) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Counts as skinned only when the Resources object is a SkinResources whose hasSkin is true.
     * Any other Resources means no skin.
     */
    private static boolean hasSkinResources() {
        boolean result = false;
        Resources resources = currentActivity.getResources();
        if (resources instanceof SkinResources) {
            result = ((SkinResources) resources).hasSkin();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Probe order is fixed and the first success wins. Below API 19 no probe runs and 4 is
     * returned, which makes the caller throw.
     */
    private static int detectBarType() {
        if (Build.VERSION.SDK_INT >= 19) {
            boolean result = setMiuiDarkIcon();
            if (result) {
                return 1;
            }
            result = setMeizuDarkIcon();
            if (result) {
                return 2;
            }
            result = setMarshmallowDarkIcon();
            if (result) {
                return 3;
            }
        }
        return 4;
    }

    /**
     * Reports false for a null window or any reflection failure. The field lookups come before any
     * window change, so a probe that fails at lookup leaves the window untouched.
     */
    private static boolean setMeizuDarkIcon() {
        boolean result = true;
        Window window = currentActivity.getWindow();
        try {
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is read as a static field, hence the null receiver. The flag word is
                // read from this window's current LayoutParams.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);

                addStatusBarPlaceholder();
                if (StatusBarUtil.showStatusBarView) {
                    setTranslucentStatusBar();
                } else {
                    updateStatusBarTranslucent();
                }

                if (StatusBarUtil.darkIcons) {
                    // Only the dark-icon bit is set or cleared; the other bits of the flag word
                    // are kept.
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(lp, value);
                // The edited LayoutParams must be passed back to the window to take effect.
                window.setAttributes(lp);
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * The placeholder is found as the last child of the content frame by its "statusBarViewTag"
     * tag. addContentView appends it, so it stays last on later calls. The content frame must
     * already hold a child, because with none getChildAt(-1) gives null and the tag check throws.
     * When the placeholder is hidden and none exists, nothing changes.
     */
    private static void addStatusBarPlaceholder() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(currentActivity);

        ViewGroup decorViewGroup = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        int childCount = decorViewGroup.getChildCount();
        View fakeStatusBarView = decorViewGroup.getChildAt(childCount - 1);

        if (StatusBarUtil.showStatusBarView && (fakeStatusBarView.getTag() == null || !fakeStatusBarView.getTag().equals("statusBarViewTag"))) {
            View statusBarView = new View(currentActivity);
            statusBarView.setBackgroundResource(statusBarBgRes);
            statusBarView.setTag("statusBarViewTag");
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = statusBarHeight;
            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.gravity = Gravity.TOP;
            // Added at the top with status-bar height. Child 0, the page layout, then gets that
            // height as top padding so it is not covered.
            currentActivity.addContentView(statusBarView, layoutParams);
            View rootView = decorViewGroup.getChildAt(0);
            rootView.setPadding(rootView.getPaddingLeft(), statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
        } else if (StatusBarUtil.showStatusBarView && fakeStatusBarView.getTag() != null && (fakeStatusBarView.getTag().equals("statusBarViewTag"))) {
            fakeStatusBarView.setBackgroundResource(statusBarBgRes);
            fakeStatusBarView.setVisibility(View.VISIBLE);  // 上次有，这次有
            View rootView = decorViewGroup.getChildAt(0);
            rootView.setPadding(rootView.getPaddingLeft(), statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
        } else if (!StatusBarUtil.showStatusBarView && fakeStatusBarView.getTag() != null && (fakeStatusBarView.getTag().equals("statusBarViewTag"))) {
            fakeStatusBarView.setVisibility(View.GONE);
            View rootView = decorViewGroup.getChildAt(0);
            // Removes one bar height of padding only when at least that much is present, so top
            // padding never goes negative.
            if (rootView.getPaddingTop() >= statusBarHeight) {
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() - statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
            }
        }
    }

    /**
     * Fails if the MiuiWindowManager$LayoutParams class, either field or setExtraFlags is missing.
     * All of these are resolved before addStatusBarPlaceholder changes the view tree.
     */
    private static boolean setMiuiDarkIcon() {
        boolean result = true;
        Window window = currentActivity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
                // Both fields are static, so the object passed to getInt is ignored.
                int transparentFlag = field.getInt(layoutParams);
                field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                addStatusBarPlaceholder();
                if (StatusBarUtil.showStatusBarView) {
                    method.invoke(window, transparentFlag, transparentFlag);  // 开启状态栏透明
                } else if (!StatusBarUtil.showStatusBarView && !StatusBarUtil.translucent) {
                    method.invoke(window, 0, transparentFlag);  // 关闭状态栏透明
                }
                if (StatusBarUtil.darkIcons) {
                    method.invoke(window, darkModeFlag, darkModeFlag);  // 开启黑色字体模式
                } else {
                    method.invoke(window, 0, darkModeFlag);  // 开启白色字体模式
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Works only on API 23+, where the platform light-status-bar flag exists. Earlier versions
     * return false, and detection ends with 4.
     */
    private static boolean setMarshmallowDarkIcon() {
        boolean result;
        if (Build.VERSION.SDK_INT >= 23) {
            addStatusBarPlaceholder();
            Window window = currentActivity.getWindow();
            if (StatusBarUtil.showStatusBarView) {
                setTranslucentStatusBar();
            } else {
                updateStatusBarTranslucent();
            }
            if (StatusBarUtil.darkIcons) {
                // setSystemUiVisibility replaces the whole flag set. LAYOUT_STABLE from the
                // helpers above is dropped, and LAYOUT_FULLSCREEN is set even after
                // updateStatusBarTranslucent reset the flags to VISIBLE.
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private static boolean hasTransparentBackground() {
        boolean result;
        Drawable bgDrawable = currentActivity.getWindow().getDecorView().getBackground();
        // Only a ColorDrawable whose colour is exactly Color.TRANSPARENT counts. A null background
        // or any other drawable type gives false.
        result = (bgDrawable instanceof ColorDrawable) && ((ColorDrawable) bgDrawable).getColor() == Color.TRANSPARENT;
        return result;
    }
}

/*
 * Records which one-time hints have been shown, as boolean flags in the private file
 * FIRST_RECORD_PREFERENCE. Flags start false, and each mark method only ever sets its flag to
 * true; nothing in this class clears them.
 */
package com.netease.cain.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;

public class PromptPrefs {

    private static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("FIRST_RECORD_PREFERENCE",
        Context.MODE_PRIVATE);

    /**
     * The app version name is appended to some keys, so those flags are kept per version and read
     * false again after the version name changes.
     */
    private static final String userKeySuffix = DeviceInfo.getVersionName(MyApplication.getInstance()
            .getApplicationContext());

    public static boolean isTinkerPatchLoaded()
    {
        // This key is per version, so it reads false on each new version until it is set.
        return readFlag("KEY_TINKER_PATCH_LOADED_" + userKeySuffix);
    }

    public static void markDayNightDialogShown() {
        // The dialog flag is per version, unlike the day-night prompt flag below, which carries
        // over across versions.
        writeFlag("KEY_PROMPT_DAY_NIGHT_DIALOG_" + userKeySuffix);
    }

    public static boolean isDayNightPromptShown() {
        return readFlag("KEY_PROMPT_DAY_NIGHT");
    }

    public static void markDayNightPromptShown() {
        writeFlag("KEY_PROMPT_DAY_NIGHT");
    }

    public static boolean isBoonPromptShown() {
        return readFlag("PROMPT_BOON_SHOWED");
    }

    public static void markBoonPromptShown() {
        writeFlag("PROMPT_BOON_SHOWED");
    }

    public static boolean isFocusPromptShown() {
        return readFlag("PROMPT_FOCUS_SHOWED");
    }

    public static void markFocusPromptShown() {
        writeFlag("PROMPT_FOCUS_SHOWED");
    }

    public static boolean isJingxuanPromptShown() {
        return readFlag("PROMPT_JINGXUAN_SHOWED");
    }

    public static void markJingxuanPromptShown() {
        writeFlag("PROMPT_JINGXUAN_SHOWED");
    }

    public static boolean isLikePromptShown() {
        return  readFlag("PROMPT_LIKE_SHOWED");
    }

    public static void markLikePromptShown() {
        writeFlag("PROMPT_LIKE_SHOWED");
    }

    public static boolean isSignInPromptShown() {
        return readFlag("KEY_SIGNIN_PROMPT_SHOWED");
    }

    public static void markSignInPromptShown() {
        writeFlag("KEY_SIGNIN_PROMPT_SHOWED");
    }

    public static boolean isLocalFocusVersion20Shown()
    {
        return readFlag("LOCAL_FOCUS_VERSION20");
    }

    public static void markLocalFocusVersion20Shown()
    {
        writeFlag("LOCAL_FOCUS_VERSION20");
    }


    private static boolean readFlag(String key) {
        // Missing keys read as false.
        return prefs.getBoolean(key, false);
    }

    private static void writeFlag(String key) {
        // Always writes true through a synchronous commit.
        prefs.edit().putBoolean(key, true).commit();
    }
}

/*
 * Wraps one private preferences file with typed getters and setters for the report page's saved
 * state. That state is the suggestion toggle, the description, the screenshot JSON, the reporter's
 * name and JSON, and a sync checkbox. Each getter reads through getSettings and falls back to
 * false or an empty string when its key is missing. Each setter commits with apply, which queues
 * the disk write and returns at once.
 */
package com.netease.bugease.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 报告页的草稿和选项，存在 bugease_settings 中
 */
public class PrefsUtil {

    private static final String KEY_SUGGESTION = "suggestion_mode";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_SCREENSHOTS = "screenshots";
    private static final String KEY_REPORTER_NAME = "reporter_name";
    private static final String KEY_REPORTER_INFO = "reporter_info";
    private static final String KEY_JIRA_SYNC = "jira_sync";

    /**
     * Every call uses the same file name and mode, so all the methods below read and write one
     * shared store.
     */
    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences("bugease_settings", Context.MODE_PRIVATE);
    }

    public static boolean isSuggestionMode(Context context) {
        return getSettings(context).getBoolean(KEY_SUGGESTION, false);
    }

    public static void saveSuggestionMode(Context context, boolean suggestion) {
        // After apply, a read of the same key sees the new value at once, even before the disk
        // write finishes.
        getSettings(context).edit().putBoolean(KEY_SUGGESTION, suggestion).apply();
    }

    public static String getDescription(Context context) {
        return getSettings(context).getString(KEY_DESCRIPTION, "");
    }

    public static void saveDescription(Context context, String description) {
        getSettings(context).edit().putString(KEY_DESCRIPTION, description).apply();
    }

    /**
     * 截图列表的 JSON 数组
     */
    public static String getScreenshots(Context context) {
        // When nothing was saved, the result is an empty string rather than an empty JSON array,
        // so callers must handle both.
        return getSettings(context).getString(KEY_SCREENSHOTS, "");
    }

    public static void saveScreenshots(Context context, String json) {
        getSettings(context).edit().putString(KEY_SCREENSHOTS, json).apply();
    }

    /**
     * 草稿中的描述和截图清空；问题类型和报告人留给下一次报告
     */
    public static void clearDraft(Context context) {
        // Both keys are removed in one edit with one apply, so they change together. The
        // suggestion mode, the reporter fields and the sync flag stay.
        getSettings(context).edit().remove(KEY_DESCRIPTION).remove(KEY_SCREENSHOTS).apply();
    }

    public static String getReporterName(Context context) {
        return getSettings(context).getString(KEY_REPORTER_NAME, "");
    }

    public static void saveReporterName(Context context, String name) {
        getSettings(context).edit().putString(KEY_REPORTER_NAME, name).apply();
    }

    /**
     * 报告人的 JSON
     */
    public static String getReporterInfo(Context context) {
        // Returns an empty string, not JSON, when no reporter has been saved.
        return getSettings(context).getString(KEY_REPORTER_INFO, "");
    }

    public static void saveReporterInfo(Context context, String json) {
        getSettings(context).edit().putString(KEY_REPORTER_INFO, json).apply();
    }

    public static boolean isJiraSyncChecked(Context context) {
        return getSettings(context).getBoolean(KEY_JIRA_SYNC, false);
    }

    public static void saveJiraSyncChecked(Context context, boolean checked) {
        getSettings(context).edit().putBoolean(KEY_JIRA_SYNC, checked).apply();
    }
}

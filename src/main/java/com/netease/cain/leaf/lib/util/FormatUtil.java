/*
 * Formatting helpers that turn camelCase names into underscore form and dates into strings; both
 * return an empty string for null input.
 */
package com.netease.cain.leaf.lib.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public final class FormatUtil {

    /**
     * 驼峰命名转下划线命名
     */
    public static String toUnderscore(String str) {
        StringBuffer result = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                // ASCII A to Z (65 to 90) is lowered by adding 32 and, except at index 0, preceded
                // by an underscore: "userName" gives "user_name" and "Name" gives "name".
                if (ch >= 65 && ch <= 90) {
                    ch += 32;
                    if (i != 0) {
                        result.append("_");
                    }
                }
                result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * 日期格式化工具
     */
    public static String formatDate(Date date, String format) {
        if (format == null || format.trim().equals("")) {
            format = "yyyy-MM-dd";
        }
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between calls.
        return date != null ? new SimpleDateFormat(format).format(date) : "";
    }
}

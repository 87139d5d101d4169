/*
 * Replaces each {key} placeholder in a template with its value, taking the arguments as
 * alternating key and value entries.
 */
package com.netease.cain.helper;

import java.util.regex.Matcher;

public class StringFormatter {

    /**
     * 格式化字符串
     * @param origin 待格式化字符串，"{0} xxx"
     * @param formatArgs （"key", "value"）形式格式化参数
     * @return 格式化完成的字符串
     */
    public static String format(String origin, Object... formatArgs) {
        if (origin != null && formatArgs != null) {
            // For example, format("{0} pts", "0", 5) gives "5 pts". A trailing key with no value
            // is skipped, and a null value leaves its placeholder in place.
            for (int i = 1; i < formatArgs.length; i+=2) {
                Object key = formatArgs[i-1];
                Object value = formatArgs[i];
                if (value != null) {
                    // quoteReplacement keeps $ and \ in values literal, but the key is inserted
                    // into the regex as written.
                    origin = origin.replaceAll("\\{" + key + "\\}", Matcher.quoteReplacement(value.toString()));
                }
            }
        }
        return origin;
    }
}

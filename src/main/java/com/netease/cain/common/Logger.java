/*
 * The tag is the package name, read when the class loads, so MyApplication must be initialized
 * first; both two-argument methods are empty.
 */
package com.netease.cain.common;

/**
 * 调试日志工具类，当前不输出任何日志
 */
public class Logger {

    private static final String tag = MyApplication.getInstance().getPackageName();

    public static void log(final String message) {
        log(tag, message);
    }

    public static void log(String tag, String message) {
    }

    public static void logError(String message) {
        logError(tag, message);
    }

    public static void logError(String tag, String message) {
    }

}

/*
 * Empty logging callback; subclasses override onInfo and onError as needed.
 */
package com.netease.cain.common;

/**
 * 日志回调
 */
public class LogCallback {

    public void onInfo(String message) {
    }

    public void onError(Exception e, String message) {
    }
}

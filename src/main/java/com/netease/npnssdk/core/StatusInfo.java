/*
 * Pairs a code with a message that is never null, because a missing message becomes the text
 * "null".
 */
package com.netease.npnssdk.core;

public class StatusInfo {
    public int code;
    public String message;

    public StatusInfo(int errorCode) {
        code = errorCode;
        message = "null";
    }

    public StatusInfo(int errorCode, String msg) {
        code = errorCode;
        message = msg;

        if (message == null) {
            message = "null";
        }
    }
}

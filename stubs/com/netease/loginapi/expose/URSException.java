package com.netease.loginapi.expose;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): an unchecked SDK error with its
 * error code.
 */
public class URSException extends RuntimeException {

    private URSException(String message) {
        super(message);
    }

    public static URSException ofRuntime(int code, String message) {
        return new URSException("[" + code + "] " + message);
    }
}

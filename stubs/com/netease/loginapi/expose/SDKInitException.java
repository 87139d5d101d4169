package com.netease.loginapi.expose;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): thrown when the SDK cannot be
 * initialised.
 */
public class SDKInitException extends Exception {

    public SDKInitException(String message) {
        super(message);
    }

    public SDKInitException(String message, Throwable cause) {
        super(message, cause);
    }
}

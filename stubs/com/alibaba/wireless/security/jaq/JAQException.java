package com.alibaba.wireless.security.jaq;

/**
 * Stand-in for Alibaba JAQ's exception (not served by any registry), with only the member the app
 * calls: the error code.
 */
public class JAQException extends Exception {
    private final int errorCode;

    JAQException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    JAQException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

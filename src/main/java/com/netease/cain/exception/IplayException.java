/*
 * Checked exception that can carry an integer code and a second message besides the usual message
 * and cause; any constructor that takes no code leaves the code at 0.
 */
package com.netease.cain.exception;

public class IplayException extends Exception {
    private int mExceptionCode;
    private String mExtraMsg;

    public IplayException() {
        super();
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }

    public IplayException(String message) {
        super(message);

    }

    public IplayException(int code) {
        mExceptionCode = code;
    }

    public IplayException(String message, int code) {
        super(message);
        mExceptionCode = code;
    }

    /**
     * This is the only constructor that fills the extra message, so getExtraMsg returns null for
     * an exception built any other way.
     */
    public IplayException(String message, String extraMsg, int code) {
        super(message);
        mExtraMsg = extraMsg;
        mExceptionCode = code;
    }

    public IplayException(Throwable cause) {
        super(cause);
    }

    public IplayException(String message, Throwable cause) {
        super(message, cause);
    }

}

/*
 * Plain holder for a result number, a code string and a message, with no behaviour of its own.
 */
package com.netease.cain.retrofit.response;

public class ResultStatus {
    public int result;
    public String code;
    public String message;
}

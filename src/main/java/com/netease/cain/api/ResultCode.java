/*
 * Carries one API result as a numeric code plus an untyped info payload. NOT_NETWORK and ERROR are
 * codes produced on the client side, and errorCode2Msg turns any result into user-facing text,
 * preferring a non-empty String info over the default text for the code.
 */
package com.netease.cain.api;

import android.text.TextUtils;

/**
 * 接口返回的结果：code 为 0 表示成功，info 为数据或出错时服务器给的提示
 */
public class ResultCode {

    /**
     * 没有网络，或服务器没有正常应答
     */
    public static final int NOT_NETWORK = 1001;

    /**
     * 请求或解析出错
     */
    public static final int ERROR = 1002;

    public int code;
    public Object info;

    public ResultCode(int code, Object info) {
        this.code = code;
        this.info = info;
    }

    public static ResultCode info(int code) {
        return new ResultCode(code, null);
    }

    public static ResultCode notNetWork() {
        return new ResultCode(NOT_NETWORK, null);
    }

    /**
     * The exception is not kept; info stays null, so the message falls back to the ERROR default.
     */
    public static ResultCode error(Exception e) {
        return new ResultCode(ERROR, null);
    }

    public String getMsg() {
        return errorCode2Msg(this);
    }

    /**
     * 服务器给了文字提示时用它，否则按 code 给出默认提示
     */
    public static String errorCode2Msg(ResultCode result) {
        if (result == null) {
            return "请求失败，请稍后重试";
        }
        if (result.info instanceof String && !TextUtils.isEmpty((String) result.info)) {
            return (String) result.info;
        }
        switch (result.code) {
            case NOT_NETWORK:
                return "网络不给力，请检查网络设置";
            case ERROR:
                return "请求失败，请稍后重试";
            default:
                // Any other code, e.g. a server code 5 with no text, gives the generic text with
                // the code appended in parentheses.
                return "服务器开小差了(" + result.code + ")";
        }
    }
}

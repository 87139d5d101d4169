/*
 * Carries the redirect target of a message as a string payload plus an integer redirect type.
 * redirectType defaults to 0 until set.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class NewMessageExtraEntity  implements Serializable {
    private static final long serialVersionUID = 6939675789291783111L;

    /** 消息跳转数据*/
    private String redirectData;
    /** 跳转类型*/
    private int redirectType;

    public String getRedirectData() {
        return redirectData;
    }

    public void setRedirectData(String redirectData) {
        this.redirectData = redirectData;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }
}

/*
 * Holds a message's text, its creation time as text, and extra data, all read-only. For the
 * message to serialize, a non-null extra must be Serializable too.
 */
package com.netease.cain.entity;

import java.io.Serializable;

/**
 * One system or personal message.
 */
public class NewMessageEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msgText;
    private String createTime;
    private NewMessageExtraEntity extra;

    public String getMsgText() {
        return msgText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public NewMessageExtraEntity getExtra() {
        return extra;
    }
}

/*
 * Holds a message title and its creation time as text, both settable, so MsgItemEntity's latest
 * message can be filled or changed in place.
 */
package com.netease.cain.entity;

/**
 * The latest message of a message category.
 */
public class TopMsgEntity {
    private String title;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

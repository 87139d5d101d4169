/*
 * Pairs a category type with its unread count and latest message. The setters let a caller update
 * the count and the latest message in place, while type keeps its first value.
 */
package com.netease.cain.entity;

/**
 * One message category with its unread count and latest message.
 */
public class MsgItemEntity {
    private int type;
    private int notReadNum;
    private TopMsgEntity topMsg;

    public int getType() {
        return type;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public TopMsgEntity getTopMsg() {
        return topMsg;
    }

    public void setTopMsg(TopMsgEntity topMsg) {
        this.topMsg = topMsg;
    }
}

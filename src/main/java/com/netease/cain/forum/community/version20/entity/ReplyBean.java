/*
 * Serializable, read-only holder of a reply's user name and content; only getters exist, so
 * nothing in the class assigns the two fields.
 */
package com.netease.cain.forum.community.version20.entity;

import java.io.Serializable;

/**
 * 热门帖子下展示的一条回复。
 */
public class ReplyBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String replyUserName;
    private String replyTieContent;

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyTieContent() {
        return replyTieContent;
    }
}

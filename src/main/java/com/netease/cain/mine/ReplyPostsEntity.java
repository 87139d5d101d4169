/*
 * Holds one reply post's document id, title, creation time, comment id and content.
 * ReplyPostsAdapter reads the fields directly within the package, and the getters give read-only
 * access elsewhere.
 */
package com.netease.cain.mine;

public class ReplyPostsEntity {
    String docId;
    String title;
    String createTime;
    long commentId;
    String content;

    public String getDocId() {
        return docId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }
}

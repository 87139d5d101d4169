/*
 * Holds one comment with its user and vote number; content, lastOne and local_type are the only
 * fields with setters, so a list can change the text and mark rows after loading.
 */
package com.netease.cain.news.post;

import java.io.Serializable;

/**
 * A news comment; local_type and lastOne are set locally for list rows.
 */
public class PostEntityRefactor implements Serializable {

    private String commentId;
    private String content;
    private String createTime;
    private int buildLevel;
    private int vote;
    private boolean anonymous;
    private PostUserEntity user;
    /**
     * False until setLastOne is called.
     */
    private boolean lastOne;
    /**
     * Stays 0 until setLocal_type is called; this class gives its values no meaning.
     */
    private int local_type;

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Replaces the text on this object itself, so every holder of the same reference sees the new
     * content.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getBuildLevel() {
        return buildLevel;
    }

    public int getVote() {
        return vote;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public PostUserEntity getUser() {
        return user;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public int getLocal_type() {
        return local_type;
    }

    public void setLocal_type(int local_type) {
        this.local_type = local_type;
    }
}

package com.netease.cain.mine;

/**
 * One reply of the user in a BBS thread. The fields are package-private because
 * ReplyThreadsAdapter and MyReplyThreadsActivity use them directly.
 */
public class ReplyThreadsEntity {
    String tid;
    String fid;
    String pid;
    String message;
    String dateline;
    String subject;

    public String getTid() {
        return tid;
    }

    public String getFid() {
        return fid;
    }

    public String getPid() {
        return pid;
    }

    public String getMessage() {
        return message;
    }

    public String getDateline() {
        return dateline;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

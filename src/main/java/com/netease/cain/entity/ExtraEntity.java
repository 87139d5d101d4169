package com.netease.cain.entity;

/**
 * The "extra" part of a push message.
 */
public class ExtraEntity {
    private String tid;
    private String pid;
    private String docId;

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public String getDocId() {
        return docId;
    }
}

package com.netease.cain.entity.bbs;

/**
 * The notevar part of a NoteEntity: the thread and post the note refers to.
 */
public class NoteVar {
    private String tid;
    private String pid;
    private String subject;
    private String message;

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }
}

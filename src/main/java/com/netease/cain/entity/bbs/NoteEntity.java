/*
 * Holds one forum note as strings plus the NoteVar it points to. json2NoteEntity builds it from
 * JSON with Gson, which matches keys to the field names.
 */
package com.netease.cain.entity.bbs;

import com.google.gson.Gson;

/**
 * 论坛提醒（我的帖子、回复、系统消息）中的一条。
 */
public class NoteEntity {
    private String uid;
    private String author;
    private String authorid;
    private String note;
    private String dateline;
    private String from_idtype;
    private NoteVar notevar;

    public static NoteEntity json2NoteEntity(String json) {
        // A new Gson is built on each call. Keys must match the field names exactly, such as
        // from_idtype and notevar. Empty or null input returns null, and malformed input throws
        // JsonSyntaxException.
        Gson g = new Gson();
        return g.fromJson(json, NoteEntity.class);
    }

    public String getUid() {
        return uid;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getNote() {
        return note;
    }

    public String getDateline() {
        return dateline;
    }

    public String getFrom_idtype() {
        return from_idtype;
    }

    public NoteVar getNotevar() {
        return notevar;
    }
}

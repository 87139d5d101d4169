/*
 * Holds the content of a push message in read-only fields: type and subtype as integers, ids,
 * link, title, text, and an ExtraEntity with further ids. Unset int fields read as 0 and unset
 * strings as null.
 */
package com.netease.cain.entity;

/**
 * The "content" part of a push message.
 */
public class PushMessageEntity {
    private int type;
    private int subtype;
    private String id;
    private String tid;
    private String url;
    private String title;
    private String text;
    private ExtraEntity extra;

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public ExtraEntity getExtra() {
        return extra;
    }
}

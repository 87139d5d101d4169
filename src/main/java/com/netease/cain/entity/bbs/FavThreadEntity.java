/*
 * Holds a saved thread's ids, author, reply count, title and type, all as strings. Only favid has
 * a setter, so a caller can attach or change the favorite id while the other fields keep the
 * values the object was created with.
 */
package com.netease.cain.entity.bbs;

/**
 * 本地收藏的帖子（旧版收藏，存于 thread_fav）。
 */
public class FavThreadEntity {
    private String id;
    private String favid;
    private String uid;
    private String author;
    private String replies;
    private String title;
    private String threadtype;

    public String getId() {
        return id;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthor() {
        return author;
    }

    public String getReplies() {
        return replies;
    }

    public String getTitle() {
        return title;
    }

    public String getThreadtype() {
        return threadtype;
    }
}

/*
 * Wraps a list of FavoriteForumEntity items together with two post counts kept as strings; the
 * getter returns the stored list reference, so callers share it.
 */
package com.netease.cain.entity;

import java.io.Serializable;
import java.util.List;

public class ForumsHallEntity implements Serializable {

    private static final long serialVersionUID = -2343466644538965451L;
    private List<FavoriteForumEntity> data;
    private String posts;
    /**
     * Its accessor pair keeps the same spelling: getTodatposts/setTodatposts.
     */
    private String todatposts;
    public List<FavoriteForumEntity> getData() {
        return data;
    }
    public void setData(List<FavoriteForumEntity> data) {
        this.data = data;
    }
    public String getPosts() {
        return posts;
    }
    public void setPosts(String posts) {
        this.posts = posts;
    }
    public String getTodatposts() {
        return todatposts;
    }
    public void setTodatposts(String todatposts) {
        this.todatposts = todatposts;
    }
}

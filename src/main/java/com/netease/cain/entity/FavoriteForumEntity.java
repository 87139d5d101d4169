/*
 * Holds a forum's description, its post count for today as text, and its sub-forums, all
 * read-only. serialVersionUID is fixed at 1, so serialized copies stay readable while the fields
 * stay compatible.
 */
package com.netease.cain.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛大厅中的一个游戏论坛及其子版块。
 */
public class FavoriteForumEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String description;
    private String todayposts;
    private List<ForumsHallChildEntity> sub_data;

    public String getDescription() {
        return description;
    }

    public String getTodayposts() {
        return todayposts;
    }

    public List<ForumsHallChildEntity> getSub_data() {
        return sub_data;
    }
}

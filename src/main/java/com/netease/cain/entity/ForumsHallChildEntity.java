/*
 * Holds a sub-forum's name, icon, post count for today as text, and mobile url, all read-only.
 * Being Serializable lets it serialize inside FavoriteForumEntity's sub_data list.
 */
package com.netease.cain.entity;

import java.io.Serializable;

/**
 * 论坛大厅中的子版块。
 */
public class ForumsHallChildEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String icon;
    private String todayposts;
    private String mobile_url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTodayposts() {
        return todayposts;
    }

    public String getMobile_url() {
        return mobile_url;
    }
}

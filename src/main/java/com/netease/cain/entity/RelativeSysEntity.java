package com.netease.cain.entity;

import java.io.Serializable;

/**
 * A related article listed under an article.
 */
public class RelativeSysEntity implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

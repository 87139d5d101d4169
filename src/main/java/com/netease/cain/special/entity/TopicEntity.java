/*
 * Pairs a section name, tname, with its news items; getNewsList hands out the held list, so edits
 * to it change this section.
 */
package com.netease.cain.special.entity;

import com.netease.cain.news.entity.NewsItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One section of a special with its news.
 */
public class TopicEntity implements Serializable {

    private String tname;
    private List<NewsItemEntity> newsList;

    public String getTname() {
        return tname;
    }

    public List<NewsItemEntity> getNewsList() {
        return newsList;
    }
}

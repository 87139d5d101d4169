/*
 * Exposes totalCount and pageList through getters only; the class declares no setters or
 * constructor, so nothing here fills them.
 */
package com.netease.cain.author;

import com.netease.cain.news.entity.NewsItemEntity;

import java.util.List;

/**
 * One page of an author's articles.
 */
public class AuthorPageEntity {

    private int totalCount;
    private List<NewsItemEntity> pageList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<NewsItemEntity> getPageList() {
        return pageList;
    }
}

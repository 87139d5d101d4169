package com.netease.cain.entity;

/**
 * A hot search keyword shown on the news search page.
 */
public class DefaultWordsEntity {

    private String keyword;
    private Integer priority;

    public String getKeyword() {
        return keyword;
    }

    public Integer getPriority() {
        return priority;
    }
}

/*
 * Maps one row of the search_history table. TableSchema turns both @Column String fields into TEXT
 * columns, naming them through FormatUtil.toUnderscore, and declares no primary key.
 */
package com.netease.cain.entity;

import com.netease.cain.dao.annotation.Column;
import com.netease.cain.dao.annotation.Table;

/**
 * A saved search keyword; type tells which search page saved it.
 */
@Table(name = "search_history")
public class SearchEntity {
    @Column
    private String type;
    @Column
    private String keywords;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}

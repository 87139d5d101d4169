/*
 * Holds a vote's voteid, date_type and items, with getters only.
 */
package com.netease.cain.news.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A vote embedded in an article.
 */
public class VotesEntity implements Serializable {

    private int voteid;
    private int date_type;
    /**
     * Items are untyped Objects, so each caller must cast entries to whatever type it expects.
     */
    private List<Object> voteitem;

    public int getVoteid() {
        return voteid;
    }

    public int getDate_type() {
        return date_type;
    }

    public List<Object> getVoteitem() {
        return voteitem;
    }
}

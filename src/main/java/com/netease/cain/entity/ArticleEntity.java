/*
 * Holds the article of a news detail page in read-only fields: identity, text, author data and
 * reply count, plus lists of votes, search keywords, related articles and embedded images. There
 * are getters only. Each list getter returns the stored list itself, or null when the field was
 * never filled.
 */
package com.netease.cain.entity;

import com.netease.cain.news.entity.VotesEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Article body and metadata of a news detail page (NewsDetailEntity.article).
 */
public class ArticleEntity implements Serializable {

    private String docid;
    private String title;
    private String digest;
    private String body;
    private String articleUrl;
    private int replyCount;
    private String role;
    private String penName;
    private List<VotesEntity> votes;
    private List<WordEntity> keyword_search;
    private List<RelativeSysEntity> relative_sys;
    private List<ImgEntity> img;

    public String getDocid() {
        return docid;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getBody() {
        return body;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getRole() {
        return role;
    }

    public String getPenName() {
        return penName;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this article's data.
     */
    public List<VotesEntity> getVotes() {
        return votes;
    }

    public List<WordEntity> getKeyword_search() {
        return keyword_search;
    }

    public List<RelativeSysEntity> getRelative_sys() {
        return relative_sys;
    }

    public List<ImgEntity> getImg() {
        return img;
    }
}

/*
 * Holds one special page as data: sname, digest, shareUrl, banner, the shownav number, shortNames,
 * the colour lists, a list of NewsItemEntity under functions and the sections as TopicEntity. With
 * getters only, no method here changes a field, but each list getter hands out the held list
 * itself, so edits to that list alter this object.
 */
package com.netease.cain.special.entity;

import com.netease.cain.news.entity.NewsItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A news special (topic collection) page.
 */
public class SpecialEntity implements Serializable {

    private String sname;
    private String digest;
    private String shareUrl;
    private String banner;
    private int shownav;
    private List<String> shortNames;
    private List<NewsItemEntity> functions;
    private List<String> colorFunction;
    private List<String> colorNav;
    private List<String> colorTitle;
    /**
     * Each topic carries its own news list; see TopicEntity.
     */
    private List<TopicEntity> topics;

    public String getSname() {
        return sname;
    }

    public String getDigest() {
        return digest;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getBanner() {
        return banner;
    }

    public int getShownav() {
        return shownav;
    }

    public List<String> getShortNames() {
        return shortNames;
    }

    public List<NewsItemEntity> getFunctions() {
        return functions;
    }

    public List<String> getColorFunction() {
        return colorFunction;
    }

    public List<String> getColorNav() {
        return colorNav;
    }

    public List<String> getColorTitle() {
        return colorTitle;
    }

    public List<TopicEntity> getTopics() {
        return topics;
    }
}

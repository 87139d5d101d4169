/*
 * Read-only description of a network emoticon pack: its metadata, images, publish flag, counts,
 * ordering weight and the zip download address with its MD5 value. EmoticonNetEntity compares
 * totalCount with the size of its detail list and splits it into pages.
 */
package com.netease.cain.forum.publish.emoji.entity;

import java.io.Serializable;

/**
 * <pre>
 *     desc     : 网络资源实体类-网络 JavaBean
 * </pre>
 */
public class EmoticonInfoEntity implements Serializable {

    private static final long serialVersionUID = -5557519834164989228L;

    private int id;
    private String title;
    private String emoticonDescription;
    private String coverImg;
    private String banner;
    private String reviewImg;
    private boolean publish;
    /**
     * Expected number of single emoticons in the pack; EmoticonNetEntity accepts its data only
     * when its detail list has exactly this many entries.
     */
    private int totalCount;
    private int columnCount;
    private int weight;
    private String zipDownloadUrl;
    /**
     * Checksum string, returned as stored; nothing in this class compares it.
     */
    private String md5Val;

    public String getBanner() {
        return banner;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getEmoticonDescription() {
        return emoticonDescription;
    }

    public int getId() {
        return id;
    }

    public String getMd5Val() {
        return md5Val;
    }

    public boolean isPublish() {
        return publish;
    }

    public String getReviewImg() {
        return reviewImg;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getWeight() {
        return weight;
    }

    public String getZipDownloadUrl() {
        return zipDownloadUrl;
    }
}

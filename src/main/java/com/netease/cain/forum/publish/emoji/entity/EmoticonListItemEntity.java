/*
 * Row model for a list of emoticon packs. The id, title, description and preview image are
 * read-only. downloadState is the only field with a setter, so a row's download status can change
 * after the row is built.
 */
package com.netease.cain.forum.publish.emoji.entity;

import com.netease.cain.retrofit.progress.DownloadState;

/**
 * <pre>
 *     desc     : 列表 item 实体类
 * </pre>
 */
public class EmoticonListItemEntity {

    private int id;
    private String title;
    private String emoticonDescription;
    private String reviewImg;
    private DownloadState downloadState;

    public String getEmoticonDescription() {
        return emoticonDescription;
    }

    public int getId() {
        return id;
    }

    public String getReviewImg() {
        return reviewImg;
    }

    public String getTitle() {
        return title;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}

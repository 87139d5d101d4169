/*
 * Deprecated holder of a news item's ids, picture URL, document URL and title.
 */
package com.netease.cain.entity;

@Deprecated
public class FavNewsEntity {
    public String docid;
    public String topicId;
    public String topPicUrl;
    public String docurl;
    public String title;

}

/*
 * Serializable data holder for a collected column, or topic. It holds a name, an id, two image
 * strings, a description, a type, a follower count, an update count and the flag ifOrder. Each
 * field has a getter and a setter with no other logic.
 */
package com.netease.cain.jingxuan.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * fields changes it, and instances serialized before the change can then no longer be read back.
 */
public class CollectedColumnEntity implements Serializable {
    private String topicName;
    private String topicId;
    private String banner;
    private String listImg;
    private String topicDescription;
    /**
     * Unset int fields read as 0.
     */
    private int topicType;
    private int followUserCount;
    private int updateNum;
    /**
     * Reads as false until set.
     */
    private boolean ifOrder;

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getListImg() {
        return listImg;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getFollowUserCount() {
        return followUserCount;
    }

    public void setFollowUserCount(int followUserCount) {
        this.followUserCount = followUserCount;
    }

    public boolean isIfOrder() {
        return ifOrder;
    }

    public void setIfOrder(boolean ifOrder) {
        this.ifOrder = ifOrder;
    }
}

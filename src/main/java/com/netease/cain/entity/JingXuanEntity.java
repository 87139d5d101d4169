/*
 * Describes one featured topic, with display images, follow counts, sort order, platform and
 * collect status. It is Serializable, and Gson maps the JSON key "indexpic" onto indexPic. The
 * constants give the meanings of collectState (0, 1, 2), updateFrequency, sourceType and platform.
 * Two entries count as equal when their topicId values match, including when both are null.
 */
package com.netease.cain.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 精选实体类
 */
public class JingXuanEntity implements Serializable{

    /** 已收藏*/
    public static final int    COLLECTED            = 1;
    /** 收藏中*/
    public static final int    COLLECTING            = 2;
    /** 未收藏*/
    public static final int    UN_COLLECTED         = 0;


    /** 更新频繁*/
    public static final int    TYPE_FREQUENCY_FREQUENTLY         = 0;
    /** 偶尔更新*/
    public static final int    TYPE_FREQUENCY_OCCASION           = 1;

    /** 综合性*/
    public static final int    TYPE_SOURCE_COMPLEX           = 0;
    /** 游戏*/
    public static final int    TYPE_SOURCE_GAME              = 1;

    /**
     * Values for the platform field, matching the 0/1/2 scheme noted above that field.
     */
    public static final int    TYPE_PLATFORM_ALL             = 0;
    public static final int    TYPE_PLATFORM_ANDROID         = 1;
    public static final int    TYPE_PLATFORM_IOS             = 2;

    /**
     * Only a private setter exists, so id is assigned from inside the class or by field-level
     * mapping such as Gson's reflection.
     */
    private int id;
    /**
     * Compared against TYPE_SOURCE_COMPLEX (0) and TYPE_SOURCE_GAME (1).
     */
    private int sourceType;
    private String iconUrl;
    private String topicIconRectangleUrl;
    private String topicIconName;
    private String topicIconUrl;
    private String topicId;
    private String topicName;
    private String topicDescription;
    private int type;
    /**
     * Compared against TYPE_FREQUENCY_FREQUENTLY (0) and TYPE_FREQUENCY_OCCASION (1).
     */
    private int updateFrequency;
    private int updateNum;
    /**
     * Holds UN_COLLECTED (0), COLLECTED (1) or COLLECTING (2). The boolean isCollecting below is a
     * separate flag that no code here keeps in step with this value.
     */
    private int collectState;
    private boolean isCollecting;
    private String bannerUrl;

    /**
     * A separate field from indexPic, which reads the JSON key "indexpic". Both are kept.
     */
    private String idxpic;
    private int followUserCount;
    private int sortNum;
    private String description;
    /**
     * Has a getter but no setter, so only field-level mapping fills it.
     */
    private int collectId;

    // 页面展示平台 1 Android 2 IOS 0 ALL
    private int platform;
    @SerializedName("indexpic")
    private String indexPic;

    private String newIcon;
    private String newIconBgImg;
    private boolean ifOrder;

    /**
     * Fixed serial version, so serialized instances stay readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = -6122646932056805411L;

    public int getCollectId() {
        return collectId;
    }

    /**
     * Read-only here; no setter exists for topicDescription.
     */
    public String getTopicDescription() {
        return topicDescription;
    }

    public int getId() {
        return id;
    }

    /**
     * Private, so code outside the class cannot change id through this method.
     */
    private void setId(int id) {
        this.id = id;
    }

    public int getSourceType() {
        return sourceType;
    }
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIdxpic() {
        return idxpic;
    }
    public void setIdxpic(String idxpic) {
        this.idxpic = idxpic;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTopicIconRectangleUrl() {
        return topicIconRectangleUrl;
    }

    public void setTopicIconRectangleUrl(String topicIconRectangleUrl) {
        this.topicIconRectangleUrl = topicIconRectangleUrl;
    }

    public String getTopicIconName() {
        return topicIconName;
    }

    public void setTopicIconName(String topicIconName) {
        this.topicIconName = topicIconName;
    }

    public String getTopicIconUrl() {
        return topicIconUrl;
    }
    public void setTopicIconUrl(String topicIconUrl) {
        this.topicIconUrl = topicIconUrl;
    }

    public int getCollectState() {
        return collectState;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public boolean isCollecting() {
        return isCollecting;
    }

    public void setCollecting(boolean collecting) {
        isCollecting = collecting;
    }

    public int getFollowUserCount() {
        return followUserCount;
    }

    public void setFollowUserCount(int followUserCount) {
        this.followUserCount = followUserCount;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(int updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getNewIcon() {
        return newIcon;
    }

    public void setNewIcon(String newIcon) {
        this.newIcon = newIcon;
    }

    public String getNewIconBgImg() {
        return newIconBgImg;
    }

    public void setNewIconBgImg(String newIconBgImg) {
        this.newIconBgImg = newIconBgImg;
    }

    public boolean isIfOrder() {
        return ifOrder;
    }

    public void setIfOrder(boolean ifOrder) {
        this.ifOrder = ifOrder;
    }

    /**
     * Matches any JingXuanEntity, including subclasses, by comparing topicId null-safely. Two
     * entries whose topicIds are both null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof JingXuanEntity)) return false;

        JingXuanEntity j = (JingXuanEntity) o;
        return this.topicId == null ? j.getTopicId() == null : this.topicId.equals(j.getTopicId());
    }

    /**
     * Consistent with equals: it hashes topicId and uses 0 when topicId is null.
     */
    @Override
    public int hashCode() {
        return topicId != null ? topicId.hashCode() : 0;
    }

    /**
     * Lists a subset of fields; id, bannerUrl, platform, idxpic, indexPic and the icon fields for
     * new items are left out. The output opens with "JingXuanEntity{," because the first appended
     * piece starts with a comma.
     */
    @Override
    public String toString() {
        return "JingXuanEntity{" +
                ", sourceType=" + sourceType +
                ", iconUrl='" + iconUrl + '\'' +
                ", topicIconRectangleUrl='" + topicIconRectangleUrl + '\'' +
                ", topicIconName='" + topicIconName + '\'' +
                ", topicId='" + topicId + '\'' +
                ", topicName='" + topicName + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", updateFrequency=" + updateFrequency +
                ", updateNum=" + updateNum +
                ", collectState=" + collectState +
                ", followUserCount=" + followUserCount +
                ", sortNum=" + sortNum +
                '}';
    }
}

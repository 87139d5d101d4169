/*
 * Carries one forum board's display data from the board list as a serializable bean: name,
 * description, icon, banner, colours, today's post count, weight and ids. Equality and hashing
 * look only at fid, so sets and maps treat two entries with the same fid as one board, whatever
 * their other fields hold. convert2Fav copies part of this data into a FavForum and turns the
 * numeric fid and post count into strings.
 */
package com.netease.cain.forum.community.map;

import com.google.gson.annotations.Expose;
import com.netease.cain.entity.bbs.FavForum;

import java.io.Serializable;

public class BbsColumnEntity implements Serializable {
    /**权重为0的板块不显示
     */
    public static final int WEIGHT_NOT_SHOW = 0;
    public static final int RECOMMEND = 1;

    private static final long serialVersionUID = -5575209406957848526L;
    private int discuzModelTypeId;
    private int recommendList;
    private String bannerUrl;
    private String descColor;
    private String iconUrl;
    private int discuzModelBkId;

    private String modelName;
    /**
     * The map adapter shows this value capped at 999, but the stored value itself has no limit.
     */
    private int todayPosts;
    /**
     * The map fragment reads this field. A board whose weight equals WEIGHT_NOT_SHOW is left out
     * of the map, and any other value, negatives included, keeps it.
     */
    private int weight;
    @Expose
    private int fid;
    @Expose
    private int id;
    private String operator;
    private String modelDesc;

    private int specialRedirect;
    private String requestFrom;
    private boolean show;
    private String titleColor;

    private int top;


    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getDiscuzModelTypeId() {
        return discuzModelTypeId;
    }

    public void setDiscuzModelTypeId(int discuzModelTypeId) {
        this.discuzModelTypeId = discuzModelTypeId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModelDesc() {
        return modelDesc;
    }

    public void setModelDesc(String modelDesc) {
        this.modelDesc = modelDesc;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(int recommendList) {
        this.recommendList = recommendList;
    }

    public int getTodayPosts() {
        return todayPosts;
    }

    public void setTodayPosts(int todayPosts) {
        this.todayPosts = todayPosts;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getSpecialRedirect() {
        return specialRedirect;
    }

    public void setSpecialRedirect(int specialRedirect) {
        this.specialRedirect = specialRedirect;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public int getDiscuzModelBkId() {
        return discuzModelBkId;
    }

    public void setDiscuzModelBkId(int discuzModelBkId) {
        this.discuzModelBkId = discuzModelBkId;
    }

    public String getRequestFrom() {
        return requestFrom;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares exact classes instead of using instanceof, so a subclass instance is never
        // equal to a BbsColumnEntity, even with the same fid.
        if (o==null || o.getClass() != BbsColumnEntity.class)
        {
            return false;
        }
        // Only fid decides equality: two entries with fid 12 but different names or weights are
        // equal.
        return ((BbsColumnEntity)o).getFid()==fid;
    }

    @Override
    public int hashCode()
    {
        // Stays consistent with equals because both use only fid. An Integer's hash is its own
        // value, so fid 42 hashes to 42.
        return Integer.valueOf(fid).hashCode();
    }

    /**
     * Copies id, description, icon, title, today's posts and type id, and drops banner, colours,
     * weight and the other fields. A null entity throws NullPointerException. For example, fid 7
     * and 0 posts become the strings "7" and "0".
     */
    public static FavForum convert2Fav(BbsColumnEntity entity)
    {
        FavForum forum = new FavForum();
        forum.setId(entity.getFid()+"");
        forum.setDescription(entity.getModelDesc());
        forum.setIcon(entity.getIconUrl());
        forum.setTitle(entity.getModelName());
        forum.setTodayposts(entity.getTodayPosts()+"");
        forum.setDiscuzModelTypeId(entity.getDiscuzModelTypeId());
        return forum;
    }
}

/*
 * A serializable holder for header data: an online user count and a list of RecommendBannerBean.
 * The list stays null and the count 0 until set, and the setters store the values without checks.
 */
package com.netease.cain.forum.community.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendHeaderBean implements Serializable {
    private static final long serialVersionUID = 5650112906992886730L;

    private int onlineUserNum;
    private List<RecommendBannerBean> recommendList;

    public int getOnlineUserNum() {
        return onlineUserNum;
    }

    public void setOnlineUserNum(int onlineUserNum) {
        this.onlineUserNum = onlineUserNum;
    }

    public List<RecommendBannerBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendBannerBean> recommendList) {
        this.recommendList = recommendList;
    }
}

/*
 * Holds a hot-recommend result: the focus items, a list of forum threads and the online user
 * count. Only the count is private, behind a getter and setter.
 */
package com.netease.cain.forum.community.version20.entity;

import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.community.bean.FocusBean;

import java.util.List;

public class HotRecommendBean {
    public List<FocusBean> focusList;
    public List<ForumThreadEntity> threadList;
    private int onlineUserNum;

    public int getOnlineUserNum() {
        return onlineUserNum;
    }

    public void setOnlineUserNum(int onlineUserNum) {
        this.onlineUserNum = onlineUserNum;
    }
}

/*
 * A data holder for recommendation content: a thread list, a forum list, a focus list, an online
 * count and a count of today's posts, with plain getters and setters. The setters store the given
 * list references without copying or checking them.
 */
package com.netease.cain.forum.community.bean;

import com.netease.cain.entity.bbs.ForumThreadEntity;

import java.util.List;

public class RecommendBean {

    /**
     * threadList : []
     * forumList : []
     * focusList : []
     * onlineNum : 0
     * todayPostNum : 0
     */

    private List<ForumThreadEntity> threadList;
    /**
     * Like threadList and focusList, this stays null until its setter runs.
     */
    private List<ForumBean> forumList;
    private List<FocusBean> focusList;
    /**
     * Both counts default to 0 until set, and no range is checked.
     */
    private int onlineNum;
    private int todayPostNum;

    public List<ForumThreadEntity> getThreadList() {
        return threadList;
    }

    public void setThreadList(List<ForumThreadEntity> threadList) {
        this.threadList = threadList;
    }

    public List<ForumBean> getForumList() {
        return forumList;
    }

    public void setForumList(List<ForumBean> forumList) {
        this.forumList = forumList;
    }

    public List<FocusBean> getFocusList() {
        return focusList;
    }

    public void setFocusList(List<FocusBean> focusList) {
        this.focusList = focusList;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getTodayPostNum() {
        return todayPostNum;
    }

    public void setTodayPostNum(int todayPostNum) {
        this.todayPostNum = todayPostNum;
    }
}

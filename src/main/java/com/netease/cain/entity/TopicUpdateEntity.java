/*
 * Holds a topic id together with an update count.
 */
package com.netease.cain.entity;

/**
 * 更新话题数 entity
 */
public class TopicUpdateEntity {

    /**
     * 话题id
     */
    private String tid;
    /**
     * 更新的话题数
     */
    private int updateNum;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * An int, so it reads 0 until setUpdateNum is called.
     */
    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

}

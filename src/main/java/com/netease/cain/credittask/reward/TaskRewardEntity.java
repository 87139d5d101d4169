/*
 * Read-only reward record: two integer amounts, a time string and a description, exposed only
 * through getters and shown by the adapter as one row.
 */
package com.netease.cain.credittask.reward;

/**
 * 任务回报
 */
public class TaskRewardEntity {
    private int credit;
    private String ctime;
    private String desc;
    private int extcredits3;

    public int getCredit() {
        return credit;
    }

    public int getExtcredits3() {
        return extcredits3;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDesc() {
        return desc;
    }
}

package com.netease.cain.entity;

/**
 * One entry of the user's credit log.
 */
public class CreditLogEntity {
    private String desc;
    private String ctime;
    private int credit;

    public String getDesc() {
        return desc;
    }

    public String getCtime() {
        return ctime;
    }

    public int getCredit() {
        return credit;
    }
}

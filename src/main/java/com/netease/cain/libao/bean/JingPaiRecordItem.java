/*
 * Serializable data for one record row: the nickname, avatar link and source user id, the amount
 * of credit, and the time, kept as a string. AuctionRecordAdapter reads the nickname, avatar,
 * credit and time for its record rows; it does not read source_uid.
 */
package com.netease.cain.libao.bean;

import java.io.Serializable;

public class JingPaiRecordItem implements Serializable {
    /**
     * 版本号
     */
    private static final long serialVersionUID = -8655833784324911203L;

    private String nickname;//昵称
    private String large_logo_url;//大头像的链接
    /**
     * A plain int; callers convert it to text themselves.
     */
    private int credit;
    private String ctime;//投币的时间
    private String source_uid;//来源user ID

    public String getSource_uid() {
        return source_uid;
    }

    public void setSource_uid(String source_uid) {
        this.source_uid = source_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLarge_logo_url() {
        return large_logo_url;
    }

    public void setLarge_logo_url(String large_logo_url) {
        this.large_logo_url = large_logo_url;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}

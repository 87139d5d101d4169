/*
 * Serializable data holder with an estimated end time kept as text, a follow-game hint flag and
 * two share-card integer amounts. It has no logic; values arrive through the setters or through
 * deserialization.
 */
package com.netease.cain.libao.bean;

import java.io.Serializable;

public class JingPaiBidEntity implements Serializable {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 28027468990969048L;
    /**
     * Kept as the raw string, with no parsing into a date.
     */
    private String jingpai_end_time_estimated;
    private boolean follow_game_hint;
    private int share_card_credit;
    private int share_card_extcredits3;

    public String getJingpai_end_time_estimated() {
        return jingpai_end_time_estimated;
    }

    public void setJingpai_end_time_estimated(String jingpai_end_time_estimated) {
        this.jingpai_end_time_estimated = jingpai_end_time_estimated;
    }

    public boolean isFollow_game_hint() {
        return follow_game_hint;
    }

    public void setFollow_game_hint(boolean follow_game_hint) {
        this.follow_game_hint = follow_game_hint;
    }

    public int getShare_card_credit() {
        return share_card_credit;
    }

    public void setShare_card_credit(int share_card_credit) {
        this.share_card_credit = share_card_credit;
    }

    public int getShare_card_extcredits3() {
        return share_card_extcredits3;
    }
}

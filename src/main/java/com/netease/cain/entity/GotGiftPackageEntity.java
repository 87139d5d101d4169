/*
 * Holds a data string, sequence and time texts, two share credit values and a follow-hint flag,
 * with accessors that store and return values unchanged.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class GotGiftPackageEntity implements Serializable {

    private static final long serialVersionUID = -8673251095521012740L;
    private String data;
    /**
     * Boxed, so it may be null, while share_card_extcredits3 below is a primitive int that reads 0
     * when unset; callers must handle the two differently.
     */
    private Integer share_card_credit;
    private int share_card_extcredits3;
    private boolean follow_game_hint;
    private String seqs;

    /**
     * The time is kept as a String, so no date parsing or validation happens here.
     */
    private String yaohao_end_time_estimated;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getShare_card_credit() {
        return share_card_credit;
    }

    public void setShare_card_credit(Integer share_card_credit) {
        this.share_card_credit = share_card_credit;
    }

    public boolean isFollow_game_hint() {
        return follow_game_hint;
    }

    public void setFollow_game_hint(boolean follow_game_hint) {
        this.follow_game_hint = follow_game_hint;
    }

    public String getSeqs() {
        return seqs;
    }

    public void setSeqs(String seqs) {
        this.seqs = seqs;
    }

    public String getYaohao_end_time_estimated() {
        return yaohao_end_time_estimated;
    }

    public void setYaohao_end_time_estimated(String yaohao_end_time_estimated) {
        this.yaohao_end_time_estimated = yaohao_end_time_estimated;
    }

    public int getShare_card_extcredits3() {
        return share_card_extcredits3;
    }
}

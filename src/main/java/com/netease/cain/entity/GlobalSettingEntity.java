/*
 * Holds two global settings as strings, including the gift switch, so callers decide on or off by
 * comparing its text; both fields are null until set.
 */
package com.netease.cain.entity;

public class GlobalSettingEntity {
    private String show_gift_switch;

    private String credit_mall_copywriter;

    public String getShow_gift_switch() {
        return show_gift_switch;
    }

    public void setShow_gift_switch(String show_gift_switch) {
        this.show_gift_switch = show_gift_switch;
    }

    public String getCredit_mall_copywriter() {
        return credit_mall_copywriter;
    }

    public void setCredit_mall_copywriter(String credit_mall_copywriter) {
        this.credit_mall_copywriter = credit_mall_copywriter;
    }
}

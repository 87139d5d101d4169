package com.netease.cain.libao.bean;

import java.io.Serializable;

/**
 * One row of a participation or reward record: the user's nickname, icons and amount.
 */
public class RecordItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nickname;
    private String iconUrl;
    private String iconUrlReward;
    private int amount;

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlReward() {
        return iconUrlReward;
    }

    public int getAmount() {
        return amount;
    }
}

package com.netease.cain.mine;

/**
 * Bound battle tag and the index of its server in the accountServer array.
 */
public class BattleTagEntity {
    private String battleTag;
    private int serverType;

    public String getBattleTag() {
        return battleTag;
    }

    public void setBattleTag(String battleTag) {
        this.battleTag = battleTag;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }
}

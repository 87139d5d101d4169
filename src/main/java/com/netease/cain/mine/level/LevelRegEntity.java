/*
 * Carries one forum level as a Serializable object. The five group fields are read-only, while
 * reachedLevel and currentLevel can be set after the object is built. Being Serializable, a whole
 * instance can be put into an Intent or Bundle.
 */
package com.netease.cain.mine.level;

import java.io.Serializable;

/**
 * One user group (level) of the forum: its credit range and member count. reachedLevel and
 * currentLevel are filled in locally by MyLevelActivity.
 */
public class LevelRegEntity implements Serializable {
    /**
     * A fixed version number lets serialized copies still be read after compatible field changes.
     * Changing it makes older copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int groupid;
    private String grouptitle;
    private int creditshigher;
    private int creditslower;
    private int groupcount;
    /**
     * Stays false, and currentLevel stays 0, until a setter is called.
     */
    private boolean reachedLevel;
    private int currentLevel;

    public int getGroupid() {
        return groupid;
    }

    public String getGrouptitle() {
        return grouptitle;
    }

    public int getCreditshigher() {
        return creditshigher;
    }

    public int getCreditslower() {
        return creditslower;
    }

    public int getGroupcount() {
        return groupcount;
    }

    public boolean isReachedLevel() {
        return reachedLevel;
    }

    public void setReachedLevel(boolean reachedLevel) {
        this.reachedLevel = reachedLevel;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }
}

/*
 * Carries one boolean, which only the constructor sets.
 */
package com.netease.cain.constants;

/**
 * 帖子收藏状态变化的事件
 */
public class Flag {
    private boolean flag;

    public Flag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}

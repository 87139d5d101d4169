/*
 * Holds a jump target in public mutable fields. Each constructor sets the page plus at most one of
 * order or enabled, and the other keeps its default of -1 or true.
 */
package com.netease.cain.constants;

/**
 * 帖子跳页事件：value 为从 1 开始的页码，order 为该页中的楼层（-1 为不指定楼层），enabled 为是否加载该页
 */
public class Option {
    public int value;
    public int order = -1;
    public boolean enabled = true;

    public Option(int value) {
        this.value = value;
    }

    public Option(int value, int order) {
        this.value = value;
        this.order = order;
    }

    public Option(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}

/*
 * Read-only holder of an icon string, a model name and today's post count, which is kept as a
 * string rather than a number.
 */
package com.netease.cain.forum.detail;

/**
 * 论坛头图：版块图标、名称和今日发帖数。
 */
public class HeaderImgBean {
    private String iconUrl;
    private String modelName;
    private String todayPosts;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public String getTodayPosts() {
        return todayPosts;
    }
}

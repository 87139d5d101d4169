/*
 * Read-only holder of an image string and two subtitle strings; the class has getters only and
 * never assigns the fields itself.
 */
package com.netease.cain.forum.community.bean;

/**
 * 社区热门推荐头部的一张大图。
 */
public class FocusBean {
    private String img;
    private String subtitleOne;
    private String subtitleTwo;

    public String getImg() {
        return img;
    }

    public String getSubtitleOne() {
        return subtitleOne;
    }

    public String getSubtitleTwo() {
        return subtitleTwo;
    }
}

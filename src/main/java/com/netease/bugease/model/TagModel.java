/*
 * Mutable tag placed on an image: an x/y point, text set later through setText, and a leftSide
 * flag fixed when the tag is created.
 */
package com.netease.bugease.model;

/**
 * 图片上一个标签的位置、文字和朝向
 */
public class TagModel {

    public int x;
    public int y;
    public CharSequence text;
    public boolean leftSide;

    public TagModel(int x, int y, boolean leftSide) {
        this.x = x;
        this.y = y;
        this.leftSide = leftSide;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setPosition(int x, int y) {
        // Moves the tag and leaves its text and side unchanged.
        this.x = x;
        this.y = y;
    }
}

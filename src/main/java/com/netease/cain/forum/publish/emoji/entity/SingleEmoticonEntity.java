/*
 * Read-only data for one emoticon in a network pack: its id, short name, meaning, the imgChar
 * string, the img and thumbnailImg strings, and its location value. Instances sit in
 * EmoticonNetEntity's detail list, whose size must equal the pack's total count.
 */
package com.netease.cain.forum.publish.emoji.entity;

import java.io.Serializable;

/**
 * <pre>
 *     desc     : 具体一个表情类-网络 JavaBean
 * </pre>
 */
public class SingleEmoticonEntity implements Serializable {

    private static final long serialVersionUID = 4026173074779154017L;
    private int id;
    private String shortName;
    private String meaning;
    private String imgChar;
    private String img;
    private String thumbnailImg;
    private int location;

    public String getShortName() {
        return shortName;
    }

    public String getMeaning() {
        return meaning;
    }

    public int getLocation() {
        return location;
    }

    public String getImgChar() {
        return imgChar;
    }

    public String getImg() {
        return img;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }

    public int getId() {
        return id;
    }

}

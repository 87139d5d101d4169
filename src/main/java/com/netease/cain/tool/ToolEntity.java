/*
 * Serializable model of one tool cell as received from the tools list request: a display name,
 * URLs of its font and background images, the page to open when tapped, an id and a weight.
 * ToolsFragment also builds one with only a name set for the trailing placeholder, so the image
 * and redirect fields can be null.
 */
package com.netease.cain.tool;

import java.io.Serializable;

public class ToolEntity implements Serializable {
    /**
     * Fixed so serialized instances stay readable as long as this value is kept unchanged.
     */
    private static final long serialVersionUID = 7193669270732273622L;

    private int id;
    private String name;
    private String fontImg;
    private String bgImg;
    private boolean needLogin;
    private String redirectUrl;
    private int otherNeedType;
    private int weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFontImg() {
        return fontImg;
    }

    public void setFontImg(String fontImg) {
        this.fontImg = fontImg;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

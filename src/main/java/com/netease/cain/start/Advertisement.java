/*
 * Holds one splash advertisement: imgName, imgUrl and imgPath, showTime and showOrder, an expiry
 * window as two strings, and redirectTo with redirectData. imgPath alone has a setter, so it can
 * be filled in after the object is built.
 */
package com.netease.cain.start;

import java.io.Serializable;

/**
 * A splash-screen advertisement.
 */
public class Advertisement implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String imgName;
    private String imgUrl;
    private String imgPath;
    private int showTime;
    private int showOrder;
    private String expireBeginTime;
    private String expireEndTime;
    private int redirectTo;
    private String redirectData;

    public String getImgName() {
        return imgName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public String getExpireBeginTime() {
        return expireBeginTime;
    }

    public String getExpireEndTime() {
        return expireEndTime;
    }

    public int getRedirectTo() {
        return redirectTo;
    }

    public String getRedirectData() {
        return redirectData;
    }
}

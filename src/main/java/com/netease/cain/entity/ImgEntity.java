package com.netease.cain.entity;

import java.io.Serializable;

/**
 * An image embedded in an article body.
 */
public class ImgEntity implements Serializable {

    private String src;
    private String alt;

    public String getSrc() {
        return src;
    }

    public String getAlt() {
        return alt;
    }
}

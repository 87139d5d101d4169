package com.netease.cain.entity;

import java.io.Serializable;

/**
 * An extra image of a news item (IndexNewsEntity.imgextra).
 */
public class ImgSrc implements Serializable {
}

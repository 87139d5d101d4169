package com.netease.cain.forum.community.bean;

import java.io.Serializable;

/**
 * An item of RecommendHeaderBean's recommendList.
 */
public class RecommendBannerBean implements Serializable {
    private static final long serialVersionUID = 1L;
}

package com.netease.cain.forum.community.bean;

/**
 * An item of RecommendBean's forumList.
 */
public class ForumBean {
}

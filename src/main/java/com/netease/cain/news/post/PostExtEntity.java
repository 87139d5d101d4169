package com.netease.cain.news.post;

import java.io.Serializable;

/**
 * Extra data of a comment.
 */
public class PostExtEntity implements Serializable {
}

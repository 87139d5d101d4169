/*
 * Category record; the adapter displays and matches selection on its name.
 */
package com.netease.cain.forum.publish;

public class PostCategory {
    String categoryId;
    String name;
}

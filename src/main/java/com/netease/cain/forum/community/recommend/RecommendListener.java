/*
 * Listener type with no methods; the recommend header keeps a no-op instance.
 */
package com.netease.cain.forum.community.recommend;

public interface RecommendListener {
}

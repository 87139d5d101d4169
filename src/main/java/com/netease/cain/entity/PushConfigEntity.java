package com.netease.cain.entity;

/**
 * Every switch is an int, not a boolean: 0 is off and 1 is on.
 */
public class PushConfigEntity {
    /** is_news_push_enabled 新闻相关推送是否打开 0：关闭 1：打开 */
    public int is_news_push_enabled;
    /** is_featured_content_push_enabled 推荐内容信息的推送打开开关 0: 关闭 1：打开 */
    public int is_featured_content_push_enabled;
    /** is_forum_push_enabled  论坛相关信息的推送 0：关闭 1：打开*/
    public int is_forum_push_enabled;
    /** is_gift_push_enabled 礼包推送 0：关闭 1：打开 */
    public int is_gift_push_enabled;
}

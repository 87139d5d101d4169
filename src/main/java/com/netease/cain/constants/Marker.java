package com.netease.cain.constants;

/**
 * 请求收藏当前帖子的事件
 */
public class Marker {
}

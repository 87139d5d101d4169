package com.netease.cain.bean;

/**
 * 基类
 */
public class BaseBean {
}

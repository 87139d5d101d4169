/*
 * One entry of a suggestion list; it holds only the name.
 */
package com.netease.bugease.bean;

/**
 * 联想列表中的一项
 */
public class AssociateItem {
    public String name;
}

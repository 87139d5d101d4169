/*
 * Base for an emoticon pack, local or network; each subclass says whether its data is valid and
 * how many pages it fills.
 */
package com.netease.cain.forum.publish.emoji.entity;

import java.io.Serializable;

/**
 * <pre>
 *     desc     : 表情一级数据实体类,分为本地资源与网络资源
 * </pre>
 */
public abstract class EmoticonEntity implements Serializable {

    private static final long serialVersionUID = 3167306431375584894L;

    /**
     * 表情一级数据是否合法
     */
    public abstract boolean validateData();
    /**
     * 获得总页数
     */
    public abstract int getPageNum(int itemNumPerPage);
}

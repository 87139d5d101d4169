/*
 * Serializable pair of a board's fid and an integer sort number. It does not override equals, so
 * instances compare by identity.
 */
package com.netease.cain.forum.community.map;

import java.io.Serializable;

public class ForumFavEntity implements Serializable {
    private static final long serialVersionUID = -5575209406957848526L;
    private int fid;
    private int sortNum;
    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}

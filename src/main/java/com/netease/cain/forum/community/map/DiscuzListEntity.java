/*
 * Holds the board-list response: one top board and the ordered category groups in discuzList. The
 * map fragment flattens discuzList into rows.
 */
package com.netease.cain.forum.community.map;

import java.util.List;

public class DiscuzListEntity {
    private BbsColumnEntity top;
    private List<BbsListEntity> discuzList;

    public BbsColumnEntity getTop() {
        return top;
    }

    public void setTop(BbsColumnEntity top) {
        this.top = top;
    }

    public List<BbsListEntity> getDiscuzList() {
        return discuzList;
    }

    public void setDiscuzList(List<BbsListEntity> discuzList) {
        this.discuzList = discuzList;
    }
}

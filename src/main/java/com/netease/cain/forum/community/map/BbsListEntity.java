/*
 * Pairs one board category with the boards listed under it, in server order. The map fragment
 * reads the type's id and name and iterates detailList.
 */
package com.netease.cain.forum.community.map;

import java.util.List;

public class BbsListEntity {
    private BbsTypeEntity type;
    private List<BbsColumnEntity> detailList;

    public List<BbsColumnEntity> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<BbsColumnEntity> detailList) {
        this.detailList = detailList;
    }

    public BbsTypeEntity getType() {
        return type;
    }

    public void setType(BbsTypeEntity type) {
        this.type = type;
    }
}

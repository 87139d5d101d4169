package com.netease.cain.forum.community.map;

/**
 * The type header of a BbsListEntity group.
 */
public class BbsTypeEntity {
    private int id;
    private String typeName;

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }
}

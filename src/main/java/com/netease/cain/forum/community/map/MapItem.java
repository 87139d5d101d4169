/*
 * One row of the forum map, and it is fixed once built. Title rows carry a null column. Board rows
 * carry the column plus its category id and name. The constructor takes its arguments in the order
 * column, id, kind, name.
 */
package com.netease.cain.forum.community.map;

public class MapItem {
    private int kind;

    private BbsColumnEntity column;

    private int typeId;
    private String typeName;

    public MapItem(BbsColumnEntity column, int id, int kindHead, String name) {
        this.column = column;
        typeId = id;
        this.kind = kindHead;
        typeName = name;
    }

    public BbsColumnEntity getColumn() {
        return column;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getKind() {
        return kind;
    }
}

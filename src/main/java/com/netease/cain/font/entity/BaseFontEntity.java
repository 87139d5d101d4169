package com.netease.cain.font.entity;

import com.netease.cain.font.viewtype.FontTypeVisitor;

/**
 * A font row of the typeface list. Each subclass reports its view type through the visitor.
 */
public abstract class BaseFontEntity {
    protected int id;
    protected String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public abstract int type(FontTypeVisitor visitor);
}

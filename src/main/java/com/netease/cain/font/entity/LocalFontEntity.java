/*
 * A local font entry with two fixed negative ids: -1 for the default font and -2 for FZTHK, plus a
 * relative path constant for FZTHK. type() calls visitLocal, so FontHolderFactory maps it to view
 * type 1 and a LocalFontHolder.
 */
package com.netease.cain.font.entity;

import com.netease.cain.font.viewtype.FontTypeVisitor;

public class LocalFontEntity extends BaseFontEntity {

    public static final int DEFAULT_ID = -1;
    public static final int FZTHK_ID = -2;

    public static final String FZTHK_PATH = "font/FZLTHK_GBK.ttf";

    public LocalFontEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int type(FontTypeVisitor visitor) {
        return visitor.visitLocal(this);
    }
}

/*
 * Double dispatch for font entities: each entity's type() calls the method for its own class, and
 * implementations return an int view type.
 */
package com.netease.cain.font.viewtype;

import com.netease.cain.font.entity.ExternalFontEntity;
import com.netease.cain.font.entity.LocalFontEntity;

public interface FontTypeVisitor {

    int visitLocal(LocalFontEntity item);
    int visitExternal(ExternalFontEntity item);
}

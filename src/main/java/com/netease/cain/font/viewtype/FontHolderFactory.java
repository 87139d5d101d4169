/*
 * Maps font entities to RecyclerView view types, and view types back to holders. As a
 * FontTypeVisitor it returns 1 for LocalFontEntity and 2 for ExternalFontEntity. createHolder
 * reverses that on the given row view.
 */
package com.netease.cain.font.viewtype;

import android.view.View;

import com.netease.cain.font.entity.ExternalFontEntity;
import com.netease.cain.font.entity.LocalFontEntity;
import com.netease.cain.font.holder.BaseFontHolder;
import com.netease.cain.font.holder.ExternalFontHolder;
import com.netease.cain.font.holder.LocalFontHolder;

public class FontHolderFactory implements FontTypeVisitor {
    /**
     * The two values only need to differ, because this same factory both produces and consumes
     * them.
     */
    private final int localType = 1;
    private final int externalType = 2;

    public FontHolderFactory () {

    }

    @Override
    public int visitLocal(LocalFontEntity item) {
        return localType;
    }

    @Override
    public int visitExternal(ExternalFontEntity item) {
        return externalType;
    }

    public BaseFontHolder createHolder(int viewType, View view) {
        if (localType == viewType) {
            return new LocalFontHolder(view);
        }
        else if(externalType == viewType) {
            return new ExternalFontHolder(view);
        }
        // Any view type other than 1 or 2 yields null.
        return null;
    }
}

/*
 * A serializable container that holds the list of font records and the one currently selected. The
 * constructor starts with an empty list, so getRecordItems returns a list until setRecordItems
 * replaces it.
 */
package com.netease.cain.font.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FontRecordEntity implements Serializable {

    private static final long serialVersionUID = -1732354483473366720L;

    private List<FontRecordItem> mRecordItems;

    /**
     * Null until setSelectedItem is called.
     */
    private FontRecordItem mSelectedItem;

    public FontRecordEntity() {
        mRecordItems = new ArrayList<>();
    }

    public FontRecordItem getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(FontRecordItem selectedItem) {
        mSelectedItem = selectedItem;
    }

    public List<FontRecordItem> getRecordItems() {
        return mRecordItems;
    }

    public void setRecordItems(List<FontRecordItem> recordItems) {
        mRecordItems = recordItems;
    }
}

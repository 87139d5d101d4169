/*
 * A GridLayoutManager that makes the header and footer positions of a HeaderFooterAdapter span the
 * full row and leaves the span sizes of data items to a lookup supplied by the caller. The adapter
 * is set at construction or through setHeaderFooterAdapter and is read on every span query, so it
 * must be set before layout asks for span sizes.
 */
package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class HeaderFooterGridLayoutManager extends GridLayoutManager {
    private HeaderFooterAdapter headerFooterAdapter;

    public HeaderFooterGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, HeaderFooterAdapter headerFooterAdapter) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.headerFooterAdapter = headerFooterAdapter;
    }

    public HeaderFooterGridLayoutManager(Context context, int spanCount, HeaderFooterAdapter headerFooterAdapter) {
        super(context, spanCount);
        this.headerFooterAdapter = headerFooterAdapter;
    }

    public HeaderFooterGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, HeaderFooterAdapter headerFooterAdapter) {
        super(context, spanCount, orientation, reverseLayout);
        this.headerFooterAdapter = headerFooterAdapter;
    }

    public void setHeaderFooterAdapter(HeaderFooterAdapter headerFooterAdapter) {
        this.headerFooterAdapter = headerFooterAdapter;
    }

    @Override
    public void setSpanSizeLookup(final SpanSizeLookup spanSizeLookup) {
        // Only a lookup passed through this setter is wrapped. Example with 1 header, 10 data
        // items and spanCount 3: position 0 and position 11 (since 11 - 1 >= 10) both get 3, while
        // position 5 is answered by the given lookup at toDataPosition(5).
        super.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < headerFooterAdapter.getHeaderCount()) {
                    return getSpanCount();
                } else if ((position - headerFooterAdapter.getHeaderCount()) >= headerFooterAdapter.getDataCount()) {
                    return getSpanCount();
                }
                return spanSizeLookup.getSpanSize(headerFooterAdapter.toDataPosition(position));
            }
        });
    }
}

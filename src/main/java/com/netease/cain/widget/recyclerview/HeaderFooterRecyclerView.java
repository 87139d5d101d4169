package com.netease.cain.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that keeps header and footer views for a HeaderFooterAdapter. Views added before
 * the adapter is set are handed to it in setAdapter; views added later go to the current adapter
 * at once. The adapter decides the order: the most recently added header is shown first, footers
 * follow the data in the order they were added.
 */
public class HeaderFooterRecyclerView extends BaseRecyclerView {

    private List<View> headerViews = new ArrayList<View>();
    private List<View> footerViews = new ArrayList<View>();

    public HeaderFooterRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        Adapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).addHeader(view);
            // addHeader puts the new header in front and does not notify.
            adapter.notifyItemInserted(0);
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        Adapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).addFooter(view);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    /**
     * Views the adapter already holds are skipped, so setting the same adapter again does not add
     * them twice.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) adapter;
            for (View header : headerViews) {
                if (!headerFooterAdapter.headerViews.contains(header)) {
                    headerFooterAdapter.addHeader(header);
                }
            }
            for (View footer : footerViews) {
                if (!headerFooterAdapter.footerViews.contains(footer)) {
                    headerFooterAdapter.addFooter(footer);
                }
            }
        }
        super.setAdapter(adapter);
    }
}

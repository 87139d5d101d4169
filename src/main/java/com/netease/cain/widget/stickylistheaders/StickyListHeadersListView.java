package com.netease.cain.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView whose rows are grouped into sections by StickyHeaderAdapter.getHeaderId. Each section
 * shows its header above its first row; the header of the section at the top stays pinned there
 * while the section scrolls, and the next section's header pushes it up and out.
 */
public class StickyListHeadersListView extends ListView {
    private StickyHeaderAdapter stickyAdapter;
    /** The pinned copy of the top section's header, drawn over the rows. */
    private View stickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(StickyHeaderAdapter adapter) {
        stickyAdapter = adapter;
        stickyHeader = null;
        super.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
    }

    private boolean isSectionStart(int position) {
        return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyAdapter == null || getChildCount() == 0) {
            return;
        }
        // Position in the StickyHeaderAdapter of the top row; list headers and footers have none.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (position < 0 || position >= stickyAdapter.getCount()) {
            return;
        }
        stickyHeader = stickyAdapter.getHeaderView(position, stickyHeader, this);
        if (stickyHeader.getLayoutParams() == null) {
            // A header made without a parent: the pinned copy is never added to a layout.
            stickyHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = stickyHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());

        int top = getPaddingTop();
        // The first visible row of the next section carries that section's header at its top.
        for (int i = 1; i < getChildCount() && position + i < stickyAdapter.getCount(); i++) {
            if (isSectionStart(position + i)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + stickyHeader.getHeight()) {
                    top = nextTop - stickyHeader.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Hands the list one SectionRow per adapter row: the row's own view, under the section's header
     * when the row starts a section.
     */
    private class SectionAdapter extends BaseAdapter {
        private final StickyHeaderAdapter adapter;

        SectionAdapter(StickyHeaderAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
            row.setItem(adapter.getView(position, row.item, parent));
            if (isSectionStart(position)) {
                row.setHeader(adapter.getHeaderView(position, row.header, parent));
                row.header.setVisibility(View.VISIBLE);
            } else if (row.header != null) {
                row.header.setVisibility(View.GONE);
            }
            return row;
        }
    }

    /**
     * A header (kept while hidden, for reuse) above an item view.
     */
    private static class SectionRow extends LinearLayout {
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setHeader(View view) {
            if (view != header) {
                if (header != null) {
                    removeView(header);
                }
                header = view;
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, heightOf(view)));
            }
        }

        void setItem(View view) {
            if (view != item) {
                if (item != null) {
                    removeView(item);
                }
                item = view;
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, heightOf(view)));
            }
        }

        private static int heightOf(View view) {
            return view.getLayoutParams() != null ? view.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
        }
    }
}

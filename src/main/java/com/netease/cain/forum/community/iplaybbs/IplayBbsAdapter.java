/*
 * Adapts a flat list of MapItem entries to a grid of three cell kinds: section titles, board cells
 * and an expand cell. Each item's kind is also its view type. That type picks the layout in
 * createHolder, the views looked up in ItemHolder, the span in getItemSpan and the fields filled
 * in bindHolder. The base drag-sort adapter calls createItemViewHolder and bindItemViewHolder,
 * which hand off to these helpers.
 */
package com.netease.cain.forum.community.iplaybbs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.forum.community.map.BbsColumnEntity;
import com.netease.cain.forum.community.map.MapItem;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class IplayBbsAdapter extends BaseDragSortAdapter {
    public static int TYPE_PLAIN = 1;
    /**
     * TYPE_ITEM has the same value as TYPE_PLAIN, so a kind of 1 is treated as a board cell
     * everywhere below.
     */
    public static int TYPE_ITEM = 1;
    public static int TYPE_TITLE = 2;
    public static int TYPE_EXPAND = 3;
    private LayoutInflater inflater;

    public IplayBbsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only produces ItemHolder instances or null.
        bindHolder((ItemHolder) holder, position);
    }

    // Titles take the whole row, items and the expand cell take one column
    @Override
    public int getItemSpan(int position) {
        int type = getItemType(position);
        if (type == TYPE_ITEM) {
            return 1;
        } else if (type == TYPE_TITLE) {
            return 2;
        } else if (type == TYPE_EXPAND) {
            return 1;
        }
        // Any kind other than 1, 2 or 3 falls through to a span of 2, the same as a title.
        return 2;
    }

    @Override
    protected int getItemType(int position) {
        // The kind stored on each MapItem is the view type, so whoever builds the list decides
        // which layout every row gets.
        MapItem item = (MapItem) getItem(position);
        return item.getKind();
    }

    protected ItemHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.community_map_title, parent, false);
            return new ItemHolder(view, viewType);
        } else if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.community_map_item, parent, false);
            return new ItemHolder(view, viewType);
        } else if (viewType == TYPE_EXPAND) {
            View view = inflater.inflate(R.layout.community_map_expand, parent, false);
            return new ItemHolder(view, viewType);
        }
        // Kinds other than title, item and expand get no holder.
        return null;
    }

    protected void bindHolder(ItemHolder holder, int position) {
        MapItem item = (MapItem) getItem(position);
        int viewType = getItemType(position);

        // Only the views that ItemHolder looked up for this type are non-null, so each branch
        // touches just its own fields. The expand cell keeps its layout exactly as inflated.
        if (viewType == TYPE_TITLE) {
            String typeName = item.getTypeName();
            holder.headerText.setText(typeName);
        } else if (viewType == TYPE_EXPAND) {

        } else if (viewType == TYPE_ITEM) {
            BbsColumnEntity column = item.getColumn();
            ImageLoader.getInstance().display(column.getIconUrl(), holder.iconView, false, false);
            holder.titleView.setText(column.getModelName());
            // Today's post count is capped for display: 42 shows as "42", while 1500 shows as
            // "999".
            holder.numView.setText("" + Math.min(column.getTodayPosts(), 999));
            holder.digestView.setText(column.getModelDesc());
        }
    }

    @Override
    public void onItemMove(int from, int to) {
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragEnd() {
    }

    /**
     * Holds the child views of one cell. Which of them are resolved depends on the view type
     * passed in, and the rest stay null.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        private BaseTextView headerText;
        private ImageView iconView;
        private BaseTextView titleView;
        private BaseTextView numView;
        private BaseTextView digestView;

        public ItemHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_TITLE) {
                headerText = (BaseTextView) itemView.findViewById(R.id.header);
            } else if (viewType == TYPE_ITEM) {
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                titleView = (BaseTextView) itemView.findViewById(R.id.title);
                numView = (BaseTextView) itemView.findViewById(R.id.num);
                digestView = (BaseTextView) itemView.findViewById(R.id.digest);
            }
        }
    }
}

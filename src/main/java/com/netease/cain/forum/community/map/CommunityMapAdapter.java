/*
 * Turns a flat list of MapItem rows into a grid of category headers, board cells and expand cells,
 * built on a drag-sort base whose drag, move and remove hooks do nothing here. Each row's kind
 * selects its layout, its span and how it is bound. The view holder looks up only the child views
 * its kind needs, so a holder must be bound with the same kind that created it.
 */
package com.netease.cain.forum.community.map;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class CommunityMapAdapter extends BaseDragSortAdapter {
    private LayoutInflater inflater;
    public static int TYPE_DEFAULT = 1;

    /**
     * These are the row kinds stored in MapItem.kind. They are compared by value to choose the
     * layout, span and binding.
     */
    public static int TYPE_ITEM = 1;
    public static int TYPE_TITLE = 2;
    public static int TYPE_EXPAND = 3;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private BaseTextView titleView;
        private BaseTextView numView;
        private BaseTextView digestView;
        private BaseTextView headerView;

        /**
         * Title holders look up only the header view, and item holders only the icon, title, count
         * and digest views. For expand holders every view field stays null, which works because
         * bindViewHolder reads none of them for that kind.
         */
        public ItemViewHolder(View itemView, int upViewType) {
            super(itemView);

            if (upViewType == CommunityMapAdapter.TYPE_TITLE) {
                headerView = (BaseTextView) itemView.findViewById(R.id.header);

            } else if (upViewType == CommunityMapAdapter.TYPE_ITEM) {
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                titleView = (BaseTextView) itemView.findViewById(R.id.title);
                numView = (BaseTextView) itemView.findViewById(R.id.num);
                digestView = (BaseTextView) itemView.findViewById(R.id.digest);

            }

        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder3(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public CommunityMapAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemSpan(int position) {
        // Board and expand cells take span 1, while titles and any unknown kind take span 2. For
        // example, with a span count of 2 a title fills a whole row and two boards share the next
        // row.
        int upViewType = getItemType(position);
        if (upViewType == TYPE_ITEM) {
            return 1;

        } else if (upViewType == TYPE_TITLE) {
            return 2;

        } else if (upViewType == TYPE_EXPAND) {
            return 1;

        }
        return 2;
    }

    @Override
    protected int getItemType(int position) {
        // Every stored item must be a MapItem, since any other object fails this cast.
        return ((MapItem) getItem(position)).getKind();
    }

    @Override
    public void moveItem(final int fromPosition, final int toPosition) {
        // not in use
    }

    @Override
    public Object removeItem(final int position) {
        // not in use
        return null;
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {

    }

    /**
     * Each known kind inflates its own layout with attachToRoot false, because RecyclerView
     * attaches the returned view itself.
     */
    protected ItemViewHolder createItemViewHolder3(ViewGroup parent, final int viewType) {
        ItemViewHolder itemViewHolder = null;
        if (viewType == TYPE_TITLE) {
            View itemView = inflater.inflate(R.layout.community_map_title, parent, false);
            itemViewHolder = new ItemViewHolder(itemView, viewType);
        } else if (viewType == TYPE_ITEM) {
            View itemView = inflater.inflate(R.layout.community_map_item, parent, false);
            itemViewHolder = new ItemViewHolder(itemView, viewType);
        } else if (viewType == TYPE_EXPAND) {
            View itemView = inflater.inflate(R.layout.community_map_expand, parent, false);
            itemViewHolder = new ItemViewHolder(itemView, viewType);
        }
        return itemViewHolder;
    }

    protected void bindViewHolder(ItemViewHolder holder, final int position) {
        final MapItem item = (MapItem) getItem(position);
        final int upViewType = getItemType(position);
        // Title rows show the category name carried by the MapItem. Expand rows bind nothing.
        if (upViewType == TYPE_TITLE) {
            holder.headerView.setText(item.getTypeName());

        } else if (upViewType == TYPE_EXPAND) {

        } else if (upViewType == TYPE_ITEM) {
            BbsColumnEntity entity = item.getColumn();
            ImageLoader.getInstance().display(entity.getIconUrl(), holder.iconView, false, false);
            holder.titleView.setText(entity.getModelName());
            // Caps the displayed count: 1500 posts shows "999" and 12 shows "12".
            holder.numView.setText(Math.min(entity.getTodayPosts(), 999) + "");
            holder.digestView.setText(entity.getModelDesc());

        }
    }
}

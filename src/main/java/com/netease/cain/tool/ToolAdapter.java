/*
 * Displays tool entries as grid cells in a drag-sortable list. The base adapter's create and bind
 * hooks forward to createItemHolder and bindItem. These inflate item_tool and fill a
 * ToolViewHolder from the ToolEntity at each position. The last data position is drawn as a fixed
 * placeholder cell with bundled images. Every other cell loads its background and font images from
 * the entity's URLs through ImageLoader.
 */
package com.netease.cain.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class ToolAdapter extends BaseDragSortAdapter<ToolEntity, ToolAdapter.ToolViewHolder> {

    public ToolAdapter(Context context) {
        super(context);
    }

    /**
     * Forwards to the protected createItemHolder, which a subclass can override to supply a
     * different layout or holder.
     */
    @Override
    protected ToolViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return createItemHolder(parent, type);
    }

    @Override
    protected void bindItemViewHolder(ToolViewHolder holder, int pos) {
        bindItem(holder, pos);
    }

    protected ToolViewHolder createItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool, parent, false);
        return new ToolViewHolder(view);
    }

    protected void bindItem(ToolViewHolder holder, int position) {
        ToolEntity toolEntity = getItem(position);
        holder.nameView.setText(toolEntity.getName());
        // Position getDataCount() - 1 is the entry ToolsFragment appends after the server list;
        // with four server tools it is position 4. That entry has no image URLs, so bundled
        // drawables, a muted colour and 11.5 text size are used in place of loaded images.
        if (position == getDataCount() - 1) {
            holder.borderImage.setImageResource(R.drawable.img_pgtool_pannel5);
            holder.fontImage.setImageResource(R.drawable.img_pgtool_jjqd);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.C_3F2D21_50));
            holder.nameView.setTextSize(11.5f);
            holder.bgImage.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.getInstance().display(toolEntity.getBgImg(), holder.bgImage);
            ImageLoader.getInstance().display(toolEntity.getFontImg(), holder.fontImage);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.C_3F2D21));
            holder.nameView.setTextSize(16f);
            holder.bgImage.setVisibility(View.VISIBLE);
            holder.borderImage.setImageDrawable(holder.defaultBorder);
        }
    }

    static class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageView fontImage;
        ImageView bgImage;
        ImageView borderImage;
        Drawable defaultBorder;
        TextView nameView;

        public ToolViewHolder(View itemView) {
            super(itemView);
            fontImage = itemView.findViewById(R.id.ivToolFont);
            borderImage = itemView.findViewById(R.id.ivBorder);
            // Read before any binding, so this is the border drawable from the layout; bindItem
            // restores it to undo the placeholder border.
            defaultBorder = borderImage.getDrawable();
            bgImage = itemView.findViewById(R.id.ivToolBg);
            nameView = itemView.findViewById(R.id.tvToolName);
        }
    }
}

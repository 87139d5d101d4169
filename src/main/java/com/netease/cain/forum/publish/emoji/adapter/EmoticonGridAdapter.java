/*
 * Supplies the cells for a grid of emoticon images: one cell per emoticon name, plus one trailing
 * delete button. getCount pads the list by one, so the final position has no backing item and
 * always shows a fixed close drawable, centered. Every other position gets its bitmap from the
 * shared emoticon manager, by name. Cells are recycled through a holder that remembers the
 * layout's original scale type, so a cell reused from the delete slot can be put back.
 */
package com.netease.cain.forum.publish.emoji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseListAdapter;
import com.netease.cain.forum.publish.emoji.EmoticonManager;

public class EmoticonGridAdapter extends BaseListAdapter<String> {
    public EmoticonGridAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    /**
     * 末尾额外一项用作删除按钮
     */
    @Override
    public int getCount() {
        // With an empty list this still returns 1, so the grid shows only the delete cell.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {
        GridViewHolder holder = null;
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.emoji_grid_item, parent, false);
            holder = new GridViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.emoji_img);
            holder.scaleType = holder.image.getScaleType();
            v.setTag(holder);
        } else {
            holder = (GridViewHolder) v.getTag();
        }
        // This is checked before getItem because the last index lies one past the backing list.
        if (index == this.getCount() - 1) {
            holder.image.setImageResource(R.drawable.btn_pgbbs1_close);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            String item = getItem(index);
            holder.image.setScaleType(holder.scaleType);
            // An empty or null name clears the image, so a recycled cell does not keep showing a
            // previous emoticon.
            if (TextUtils.isEmpty(item)) {
                holder.image.setImageBitmap(null);
            } else {
                holder.image.setImageBitmap(EmoticonManager.getInstance().getBitmapByName(item));
                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_emoticon_press));
            }
        }
        return v;
    }

    private class GridViewHolder {
        ImageView image;
        ImageView.ScaleType scaleType;
    }
}

/*
 * Binds forum section entries held by the ArrayAdapter into grid cells, each showing an icon, a
 * name and a posts-today figure. Each cell is inflated once and then reused through a ViewHolder
 * kept in the view's tag.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.ForumsHallChildEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.imageview.CircleImageView;

/**
 * 全部分区适配器
 */
public class ForumsHallAdapter extends ArrayAdapter<ForumsHallChildEntity> {

    public ForumsHallAdapter(Context context) {
        // The resource id of 0 is not used for layout here, because getView inflates
        // item_forums_grid itself.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_forums_grid, null);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.circleImageView);
            holder.nameView = (BaseTextView) convertView.findViewById(R.id.name);
            holder.numView = (BaseTextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ForumsHallChildEntity child = getItem(position);
        // A null entry leaves the reused cell showing whatever it last bound.
        if (child != null) {
            ImageLoader.getInstance().display(child.getIcon(), holder.iconView, R.drawable.defult_game110);
            holder.nameView.setText(child.getName());
            holder.numView.setText(child.getTodayposts());
        }

        return convertView;
    }

    /**
     * Caches the three child views so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {
        public CircleImageView iconView;
        public BaseTextView nameView;
        public BaseTextView numView;
    }

}

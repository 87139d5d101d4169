/*
 * Binds each hero to a grid cell that shows its name, a season marker and an avatar image.
 * Storage, count and getItem come from BaseListAdapter. Inflated cells are reused through a
 * ViewHolder kept in the view tag. Hardcore heroes get a different name colour, and the avatar
 * address is derived from class id and gender.
 */
package com.netease.cain.mine.hero.herolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.base.BaseListAdapter;
import com.netease.cain.image.ImageLoader;

public class MyHeroAdapter extends BaseListAdapter<MyHeroEntity> {

    public MyHeroAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the slot, not the hero, when the
        // list changes.
        return position;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A cell is inflated only when there is none to recycle; its child views are looked up
        // once and cached in the tag so later bindings skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myhero_grid_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.ivHeroHead);
            viewHolder.seasonIcon = (ImageView) convertView.findViewById(R.id.ivShowSeason);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvHeroName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyHeroEntity item = getItem(position);
        viewHolder.nameText.setText(item.getHeroName());
        // A seasonCreated of 0 hides the marker with INVISIBLE rather than GONE, so the cell keeps
        // its layout. The else branch is needed because a recycled cell may carry the previous
        // hero's visibility.
        if(item.getSeasonCreated() == 0) {
            viewHolder.seasonIcon.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.seasonIcon.setVisibility(View.VISIBLE);
        }

        // Only a hardcore value of exactly 1 picks the first colour; every other value, 0
        // included, gets the second. Both branches set a colour for the same recycling reason.
        if (item.getHardcore() == 1) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.C_C2410B));
        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.C_FFDF8E_50));
        }

        // The image loader fills headIcon from an address built for this hero.
        ImageLoader.getInstance().display(buildAvatarUrl(item.getClassesId(), item.getGender()), viewHolder.headIcon);

        return convertView;
    }

    /**
     * 头像Url，规则：$(host)/$(classId)_$(gender).png
     */
    private String buildAvatarUrl(int classId, int gender) {
        String.format("http://img.example/game/diablo3/d3/news/201705/%1$d_%2$d.png", classId, gender);
        // For example, classId 3 and gender 1 give a path ending in "3_1.png".
        return String.format("http://img.example/game/diablo3/d3/news/201705/%1$d_%2$d.png", classId, gender);
    }

    /**
     * Holds the three child views of one cell so each inflated cell looks them up only once.
     */
    private class ViewHolder {
        ImageView headIcon;
        ImageView seasonIcon;
        TextView nameText;
    }
}

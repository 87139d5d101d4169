/*
 * Drives a drag-sortable list that mixes three kinds of row, chosen by each MyHeroEntity's
 * getItemType: 0 is a hero row, 1 is a section row with empty text, and 2 is a header row with a
 * count. The same type value picks the layout in createHolder, the views HeroShowViewHolder looks
 * up, and the branch bindItem fills. Taps on a hero row's show or remove button go to the
 * HeroActionListener. Set that listener before rows are bound, because click handlers are attached
 * only while a row binds and only when a listener is set.
 */
package com.netease.cain.mine.hero.heroshow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.mine.hero.HeroMapCache;
import com.netease.cain.mine.hero.herolist.MyHeroEntity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class HeroShowAdapter extends BaseDragSortAdapter {

    /**
     * While this is null, bindItem attaches no click handlers to the show and remove buttons.
     */
    private HeroActionListener listener;

    public HeroShowAdapter(Context context) {
        super(context);
    }

    /**
     * The base adapter calls this, and viewType is the value getItemType returned for the item.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((HeroShowViewHolder) vh, position);
    }

    /**
     * A viewType other than 0, 1 or 2 leaves view null, and that null goes straight to the holder
     * constructor.
     */
    protected HeroShowViewHolder createHolder(ViewGroup parent, int viewType){
        View view = null;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hero_show, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hero_show_section, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hero_header, parent, false);
        }
        return new HeroShowViewHolder(view, viewType);
    }

    @Override
    protected int getItemType(int position) {
        // Every item must be a MyHeroEntity, and its type must be 0, 1 or 2 so that it matches
        // createHolder and HeroShowViewHolder.
        MyHeroEntity heroEntity = (MyHeroEntity) getItem(position);
        return heroEntity.getItemType();
    }

    /**
     * Each branch touches only the views its row type looks up; a holder's views for the other
     * types stay null.
     */
    protected void bindItem(HeroShowViewHolder holder, final int position){
        final MyHeroEntity showHero = (MyHeroEntity) getItem(position);
        if (showHero.getItemType() == 0) {

            // 底部边框的显示
            if (showHero.isLastOne()) {
                holder.footer.setVisibility(View.VISIBLE);
            } else {
                holder.footer.setVisibility(View.GONE);
            }

            // 点击隐藏英雄或展示英雄
            if (showHero.isSelected()) {
                holder.showHero.setVisibility(View.GONE);
                holder.removeHero.setVisibility(View.VISIBLE);
            } else {
                holder.showHero.setVisibility(View.VISIBLE);
                holder.removeHero.setVisibility(View.GONE);
            }

            if (listener != null) {
                // The handlers capture the position and entity of this binding, and a later bind
                // replaces them.
                holder.showHero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onShowHero(position, showHero);
                    }
                });
                holder.removeHero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRemoveHero(position, showHero);
                    }
                });
            }

            holder.heroName.setText(showHero.getHeroName());
            // The level goes into the hero_level_num format string resource.
            holder.level.setText(String.format(context.getResources().getString(R.string.hero_level_num), showHero.getLevel()));
            // For example, a paragon level of 120 shows as "(120)".
            holder.topLevel.setText("(" + showHero.getParagonLevel() + ")");
            String classesName = HeroMapCache.getHeroName(showHero.getClassesId());
            // A null or empty lookup clears the text, so a recycled row does not keep the previous
            // hero's class name.
            if (!TextUtils.isEmpty(classesName)) {
                holder.job.setText(classesName);
            } else {
                holder.job.setText("");
            }

            // 加载英雄头像
            String avatarUrl = String.format(GameConfig.heroImgUrl + "/game/diablo3/d3/news/201705/%1$d_%2$d.png", showHero.getClassesId(), showHero.getGender());
            // The URL is GameConfig.heroImgUrl plus a path whose %1$d takes the classes id and
            // %2$d the gender; for example, id 3 and gender 1 give a file name ending in
            // "3_1.png".
            ImageLoader.getInstance().display(avatarUrl, holder.heroHead);

        } else if (showHero.getItemType() == 1) {
            // A section row shows only the entity's empty-state description.
            holder.emptyText.setText(showHero.getEmptyDes());
        } else if(showHero.getItemType() == 2) {
            // The entity's selected flag picks the shown-count or the not-shown-count string, and
            // both are filled with getHeroNum.
            if (showHero.isSelected()) {
                holder.selectNum.setText(String.format(context.getResources().getString(R.string.show_hero_num), showHero.getHeroNum()));
            } else {
                holder.selectNum.setText(String.format(context.getResources().getString(R.string.noshow_hero_num), showHero.getHeroNum()));
            }
        }
    }

    /**
     * Looks up only the views its type needs, so the fields for the other types stay null.
     */
    static class HeroShowViewHolder extends RecyclerView.ViewHolder {

        // 展示英雄时的信息
        RelativeLayout footer;
        ImageView heroHead;
        TextView heroName;
        TextView level;
        TextView topLevel;
        TextView job;
        TextView showHero;
        TextView removeHero;

        // 分组与头部的信息
        TextView emptyText;
        TextView selectNum;

        public HeroShowViewHolder(View view, int type) {
            super(view);
            if (type == 0) {
                footer = (RelativeLayout) view.findViewById(R.id.rlFooter);
                heroHead = (ImageView) view.findViewById(R.id.ivHeroHead);
                heroName = (TextView) view.findViewById(R.id.tvHeroName);
                level = (TextView) view.findViewById(R.id.tvLevel);
                topLevel = (TextView) view.findViewById(R.id.tvTopLevel);
                job = (TextView) view.findViewById(R.id.tvJob);
                showHero = (TextView) view.findViewById(R.id.tvShowHero);
                removeHero = (TextView) view.findViewById(R.id.tvRemoveHero);
            } else if (type == 1) {
                emptyText = (TextView) view.findViewById(R.id.tvEmpty);
            } else if (type == 2) {
                selectNum = (TextView) view.findViewById(R.id.tvSelectNum);
            }
        }
    }

    public void setListener(HeroActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the position captured when the row was bound, together with that row's
     * entity.
     */
    public interface HeroActionListener {
        void onRemoveHero(int position, MyHeroEntity heroEntity);
        void onShowHero(int position, MyHeroEntity heroEntity);
    }
}

/*
 * Binds each LevelRegEntity row of the level list. Reached levels get the img_pgdec_ele5 and ele6
 * images with red numbers; unreached ones get ele2 and ele3 with the common_main_text_num colour.
 * The first row hides ivLineOne and the last hides ivLineTwo. The level text comes from
 * LevelRegistry.getLevelWithinTier on the entity's group id.
 */
package com.netease.cain.mine.level;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class MyLevelAdapter extends BaseDragSortAdapter {
    public MyLevelAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_level, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int relativePosition) {
        // relativePosition indexes getItems() directly, so it is the position among data rows.
        ViewHolder viewHolder = (ViewHolder) holder;
        LevelRegEntity entity = (LevelRegEntity) getItems().get(relativePosition);

        // Each branch sets all images and colours because holders are recycled, and a row must not
        // keep a previous row's state.
        if (entity.isReachedLevel()){
            viewHolder.ivLineOne.setImageResource(R.drawable.img_pgdec_ele6);
            viewHolder.ivStart.setImageResource(R.drawable.img_pgdec_ele5);
            viewHolder.ivLineTwo.setImageResource(R.drawable.img_pgdec_ele6);
            viewHolder.tvPlayerNum.setTextColor(context.getResources().getColor(R.color.common_main_text));
            viewHolder.tvLevel.setTextColor(context.getResources().getColor(R.color.common_main_text));
            viewHolder.tvNum.setTextColor(context.getResources().getColor(R.color.common_main_text_red));
            viewHolder.tvExperience.setTextColor(context.getResources().getColor(R.color.common_main_text_red));
        }else {
            viewHolder.ivLineOne.setImageResource(R.drawable.img_pgdec_ele3);
            viewHolder.ivStart.setImageResource(R.drawable.img_pgdec_ele2);
            viewHolder.ivLineTwo.setImageResource(R.drawable.img_pgdec_ele3);
            viewHolder.tvPlayerNum.setTextColor(context.getResources().getColor(R.color.common_main_text_num));
            viewHolder.tvLevel.setTextColor(context.getResources().getColor(R.color.common_main_text_num));
            viewHolder.tvNum.setTextColor(context.getResources().getColor(R.color.common_main_text_num));
            viewHolder.tvExperience.setTextColor(context.getResources().getColor(R.color.common_main_text_num));
            // currentLevel equals the count of reached rows, so this is the first unreached row.
            // E.g. level 3 marks rows 0 to 2 reached, and row 3 gets the reached ivLineOne image,
            // matching row 2.
            if (relativePosition == entity.getCurrentLevel()){
                viewHolder.ivLineOne.setImageResource(R.drawable.img_pgdec_ele6);
            }
        }

        // Visibility is set both ways here too, so recycled holders get their lines back.
        if (relativePosition == 0) {
            viewHolder.ivLineOne.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ivLineOne.setVisibility(View.VISIBLE);
        }

        if (relativePosition == getDataCount() - 1) {
            viewHolder.ivLineTwo.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ivLineTwo.setVisibility(View.VISIBLE);
        }

        viewHolder.tvLevel.setText(String.format(context.getString(R.string.level_num), LevelRegistry.getLevelWithinTier(entity.getGroupid())));
        viewHolder.tvNum.setText("" + entity.getCreditshigher());
        // Row 0 uses the level_des_lv1 text and every other row uses level_des_lv2, each formatted
        // with the group count.
        if (relativePosition == 0) {
            viewHolder.tvPlayerNum.setText(String.format(context.getString(R.string.level_des_lv1), entity.getGroupcount()));
        } else {
            viewHolder.tvPlayerNum.setText(String.format(context.getString(R.string.level_des_lv2), entity.getGroupcount()));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivStart)
        ImageView ivStart;

        @BindView(R.id.ivLineOne)
        ImageView ivLineOne;

        @BindView(R.id.ivLineTwo)
        ImageView ivLineTwo;

        @BindView(R.id.tvLevel)
        BaseTextView tvLevel;

        @BindView(R.id.tvPlayerNum)
        BaseTextView tvPlayerNum;

        @BindView(R.id.tvNum)
        BaseTextView tvNum;

        @BindView(R.id.tvExperience)
        BaseTextView tvExperience;

        /**
         * ButterKnife.bind fills the annotated fields through
         * MyLevelAdapter$ViewHolder_ViewBinding.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

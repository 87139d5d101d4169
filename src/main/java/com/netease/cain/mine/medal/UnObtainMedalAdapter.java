/*
 * Shows medals the user has not obtained yet as a list of rows. The base drag-sort adapter calls
 * createItemViewHolder and bindItemViewHolder, and these pass the work to createUnObtainHolder and
 * bindItem. Each row has an image, a title and a description, filled from the MedalEntity at that
 * position.
 */
package com.netease.cain.mine.medal;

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

public class UnObtainMedalAdapter extends BaseDragSortAdapter {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createUnObtainHolder(parent , viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The cast holds because every holder here comes from createUnObtainHolder.
        bindItem((UnObtainMedalViewHolder)baseHolder, position);
    }

    static class UnObtainMedalViewHolder extends RecyclerView.ViewHolder{

        ImageView avatar;
        BaseTextView titleView;
        BaseTextView descView;

        public UnObtainMedalViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.ivMedalAvatar);
            titleView = (BaseTextView) itemView.findViewById(R.id.tvMedalTitle);
            descView = (BaseTextView) itemView.findViewById(R.id.tvMedalDes);
        }

    }

    public UnObtainMedalAdapter(Context context) {
        super(context);
    }

    protected UnObtainMedalViewHolder createUnObtainHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, with attachToRoot false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_unobtain_medal_normal, parent, false);
        return new UnObtainMedalViewHolder(itemView);
    }

    protected void bindItem(UnObtainMedalViewHolder holder, int position) {
        // Every item in this adapter must be a MedalEntity, or this cast fails.
        MedalEntity entity = (MedalEntity) getItem(position);
        ImageLoader.getInstance().display(entity.getApp_image_url(), holder.avatar, R.drawable.default_medal);
        holder.titleView.setText(entity.getMedal_name());
        holder.descView.setText(entity.getDescription());
    }
}

/*
 * RecyclerView adapter for OtherJumpEntity rows: each row inflates otherhomepage_seeall and shows
 * the entity's title, and a click starts the activity class the entity names. CollectAdapter
 * reuses this holder creation and binding for its jump rows but handles their clicks itself.
 */
package com.netease.cain.author.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class OtherJumpAdapter extends BaseDragSortAdapter<OtherJumpEntity, OtherJumpAdapter.ViewHolder> {

    public OtherJumpAdapter(Context context) {
        super(context);
    }


    @Override
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.otherhomepage_seeall, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int i) {
        OtherJumpEntity otherJumpEntity = getItem(i);
        viewHolder.mTitle.setText(otherJumpEntity.getTitle());
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, int i) {
        // Starts the target activity with no extras, unlike CollectAdapter's jump click, which
        // adds user_id.
        context.startActivity(new Intent(context, getItem(i).getJumpClass()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        BaseTextView mTitle;

        public ViewHolder(View view) {
            super(view);
            // Sets mTitle, which bindItemViewHolder reads after the holder is created.
            ButterKnife.bind(this, view);
        }
    }
}

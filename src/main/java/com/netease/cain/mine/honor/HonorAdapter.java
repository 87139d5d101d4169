/*
 * Shows one honor per row with its title, description and prerequisite, plus an "access way"
 * section that can fold. Whether a row is unfolded is stored on its HonorEntity through
 * showAccessWay, so the state survives view recycling. A tap flips that flag and refreshes the
 * row, which binds it again with the new state.
 */
package com.netease.cain.mine.honor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class HonorAdapter extends BaseDragSortAdapter {

    public HonorAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return createHonorViewHolder(viewGroup, i);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHonor((ViewHolder) holder, position);
    }

    protected ViewHolder createHonorViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_honor, parent, false);
        return new ViewHolder(view);
    }

    protected void bindHonor(ViewHolder viewHolder, final int position) {
        // Reads the item straight from getItems, which must hold HonorEntity objects.
        final HonorEntity honor = (HonorEntity) getItems().get(position);
        final boolean showAccess = honor.isShowAccessWay();
        // When unfolded, the details are visible with the next4 arrow and the pack_up label; when
        // folded, they are hidden with the next3 arrow and the access_way label.
        if (showAccess) {
            viewHolder.llHonorMore.setVisibility(View.VISIBLE);
            viewHolder.ivHonorGotWay.setImageResource(R.drawable.img_pglevel_next4);
            viewHolder.tvHonorGotWay.setText(R.string.pack_up);
        } else {
            viewHolder.llHonorMore.setVisibility(View.GONE);
            viewHolder.ivHonorGotWay.setImageResource(R.drawable.img_pglevel_next3);
            viewHolder.tvHonorGotWay.setText(R.string.access_way);
        }
        viewHolder.llHonorGotWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the value captured at bind time; for example, a folded row sets true,
                // refreshItem rebinds it, and the new listener captures true, so the next tap sets
                // false.
                honor.setShowAccessWay(!showAccess);
                refreshItem(position);
            }
        });
        viewHolder.tvHonorTitle.setText(honor.getName());
        viewHolder.tvHonorDes.setText(honor.getDescription());
        viewHolder.tvHonorFrom.setText(honor.getPrerequisite());
    }

    /**
     * Package-private fields let the binding class assign the views directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvHonorTitle)
        BaseTextView tvHonorTitle;
        @BindView(R.id.tvHonorDes)
        BaseTextView tvHonorDes;
        @BindView(R.id.tvHonorGotWay)
        BaseTextView tvHonorGotWay;
        @BindView(R.id.ivHonorGotWay)
        ImageView ivHonorGotWay;
        @BindView(R.id.llHonorMore)
        LinearLayout llHonorMore;
        @BindView(R.id.llHonorGotWay)
        LinearLayout llHonorGotWay;
        @BindView(R.id.tvHonorFrom)
        BaseTextView tvHonorFrom;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Lists medals that can be worn, mixing medal rows and section header rows in one list according
 * to each MedalEntity's type, 0 for a medal and 1 for a section. getItemType reports that type so
 * the base adapter builds the matching holder, and binding fills either the medal fields or the
 * section title. A wear button appears only when the adapter is built with showWearButton. It
 * passes clicks to a WearClickListener only while wear mode is on, and changing wear mode rebinds
 * every row so the button background matches.
 */
package com.netease.cain.mine.medal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class WearableMedalAdapter extends BaseDragSortAdapter {

    /**
     * Starts false, so wear buttons get the gray background and ignore clicks until
     * setWearMode(true).
     */
    private boolean wearMode;
    private WearClickListener wearClickListener;
    /**
     * Set only at construction and decides, for every medal row, whether the wear button is shown.
     */
    private boolean showWearButton;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createMedalHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The cast holds because createMedalHolder always returns a WearableMedalViewHolder.
        bindMedalHolder((WearableMedalViewHolder) baseHolder, position);
    }

    static class WearableMedalViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        BaseTextView titleView;
        BaseTextView descView;
        BaseTextView wearButton;
        //佩戴标志
        BaseTextView wearingLabel;

        //section
        BaseTextView sectionTitle;
        LinearLayout extraLayout;

        /**
         * Only the views for the given type are looked up; the others stay null, so binding must
         * use the same type the holder was created with.
         */
        public WearableMedalViewHolder(View itemView, int type) {
            super(itemView);

            // 0: medal item, 1: section header
            if (type == 0) {
                avatar = (ImageView) itemView.findViewById(R.id.ivMedalAvatar);
                titleView = (BaseTextView) itemView.findViewById(R.id.tvMedalTitle);
                descView = (BaseTextView) itemView.findViewById(R.id.tvMedalDes);
                wearButton = (BaseTextView) itemView.findViewById(R.id.tvMedalWear);
                wearingLabel = (BaseTextView) itemView.findViewById(R.id.tvWearing);
            } else if (type == 1) {
                sectionTitle = (BaseTextView) itemView.findViewById(R.id.tvSectionTitle);
                extraLayout = (LinearLayout) itemView.findViewById(R.id.llExtra);
            }
        }

    }

    public WearableMedalAdapter(Context context, boolean showWearButton) {
        super(context);
        this.showWearButton = showWearButton;
    }

    public void setWearMode(boolean wearMode) {
        // Notifies only on a real change, so repeated calls with the same value do not rebind the
        // whole list.
        if (this.wearMode != wearMode) {
            this.wearMode = wearMode;
            notifyDataSetChanged();
        }
    }

    protected WearableMedalViewHolder createMedalHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_medal_normal, parent, false);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_medal_section, parent, false);
        }
        return new WearableMedalViewHolder(itemView, viewType);
    }

    @Override
    protected int getItemType(int position) {
        // The entity's type is the view type, so it must be 0 or 1 to match createMedalHolder and
        // the holder constructor.
        MedalEntity entity = (MedalEntity) getItem(position);
        return entity.getType();
    }

    protected void bindMedalHolder(WearableMedalViewHolder holder, final int position) {
        final MedalEntity entity = (MedalEntity) getItem(position);
        if (entity.getType() == 0) {
            if (!showWearButton) {
                holder.wearButton.setVisibility(View.GONE);
            } else {
                holder.wearButton.setVisibility(View.VISIBLE);
                // Each bind sets a new listener over the one a recycled holder had. It captures
                // this row's entity and position, but checks wearMode when the click happens.
                holder.wearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wearMode && wearClickListener != null) {
                            wearClickListener.onWearClick(entity, position);
                        }
                    }
                });
                // Gray background while wear mode is off; the other background marks buttons that
                // respond to clicks.
                if (!wearMode) {
                    holder.wearButton.setBackgroundResource(R.drawable.shape_gray_angle_bg);
                } else {
                    holder.wearButton.setBackgroundResource(R.drawable.boon_report_rightnow);
                }
            }
            // Set on every bind because a recycled holder keeps the label visibility of its
            // previous medal.
            if (entity.isWearing()) {
                holder.wearingLabel.setVisibility(View.VISIBLE);
            } else {
                holder.wearingLabel.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().display(entity.getApp_image_url(), holder.avatar, R.drawable.default_medal);
            holder.titleView.setText(entity.getMedal_name());
            holder.descView.setText(entity.getDescription());
        } else if (entity.getType() == 1) {
            // Only a section header at position 0 hides the extra layout. The first header at
            // position 0 has none, and a later header, for example at position 5, shows it.
            if (position != 0) {
                holder.extraLayout.setVisibility(View.VISIBLE);
            } else {
                holder.extraLayout.setVisibility(View.GONE);
            }
            holder.sectionTitle.setText(entity.getSectionTitle());
        }
    }

    public void setWearClickListener(WearClickListener wearClickListener) {
        this.wearClickListener = wearClickListener;
    }

    /**
     * Gets the medal and the adapter position it had when its row was bound.
     */
    public interface WearClickListener {
        public void onWearClick(MedalEntity wearData, int position);
    }
}

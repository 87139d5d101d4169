/*
 * A horizontal row of gift entrances, each an inflated item with an icon and a label taken from a
 * GiftEntrance. setData hides the row for an empty or null list; otherwise it rebuilds every child
 * from scratch. Taps are reported to the registered listener by position in the list that was
 * passed in. The GiftEntrance enum also supplies the welfare and mobile flags that
 * GiftPackFragment sends with its list requests.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.helper.DensityUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 礼包入口视图
 * 每个入口显示图标和名称
 */

public class GiftPackageView extends LinearLayout {

    /**
     * Each constant carries isWelfare and isMobileGame as 0/1 request flags, plus a string and a
     * drawable resource for display. Declaration order defines the index used by valueOf(int) and
     * the pager.
     */
    public enum GiftEntrance {
        GIFT_MOBILE(0, 1, R.string.shop_gift_mobile, R.drawable.img_pgmall1_sy), //手游入口
        GIFT_ONLINE(0, 0, R.string.shop_gift_online, R.drawable.img_pgmall1_wy), //网游入口
        GIFT_BOON(1, 0, R.string.shop_gift_boon, R.drawable.img_pgmall1_fl);  //福利入口


        private final int isWelfare;
        private final int isMobileGame;
        private final int textId;
        private final int picId;

        GiftEntrance(int isWelfare, int isMobileGame, int textId, int picId) {
            this.isWelfare = isWelfare;
            this.isMobileGame = isMobileGame;
            this.textId = textId;
            this.picId = picId;
        }

        public int getIsWelfare() {
            return isWelfare;
        }

        public int getIsMobileGame(){
            return isMobileGame;
        }

        public int getTextId() {
            return textId;
        }

        public int getPicId() {
            return picId;
        }

        public static List<GiftEntrance> getList() {
            return Arrays.asList(values());
        }

        /**
         * Overloads the enum's built-in valueOf(String) with a lookup by ordinal; an index outside
         * 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        public static GiftEntrance valueOf(int index){
            return values()[index];
        }

    }

    private OnGiftPackClickListener listener;

    public GiftPackageView(Context context) {
        this(context, null);
    }

    public GiftPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPackageView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        init();
    }

    private void init() {

    }

    public void setData(List<GiftEntrance> entrances) {

        // Null and empty lists are handled the same way: the row is hidden and the existing
        // children are left in place.
        if (entrances == null || entrances.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            addEntrances(entrances);
        }
    }

    private void addEntrances(List<GiftEntrance> entrances) {

        // Clearing first lets setData be called again without duplicating entrances.
        removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int size = entrances.size();

        // The cast requires that this view already has margin-capable layout params from its
        // parent. The top, bottom and left margins are changed in place, 5dp each.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 5f);
        layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 5f);
        layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 5f);
        for (int i = 0; i < size; i++) {
            GiftEntrance giftEntrance = entrances.get(i);
            // Inflating with this as parent but without attaching gives the item LinearLayout
            // params, which the cast below relies on. Every item gets a 5dp right margin.
            View itemView = layoutInflater.inflate(R.layout.item_gift_package_view, this, false);

            ImageView ivPackagePic = (ImageView) itemView.findViewById(R.id.ivPackagePic);
            BaseTextView tvPackageName = (BaseTextView) itemView.findViewById(R.id.tvPackageName);

            tvPackageName.setText(giftEntrance.getTextId());
            ivPackagePic.setImageResource(giftEntrance.getPicId());

            LinearLayout.LayoutParams params = (LayoutParams) itemView.getLayoutParams();
            params.rightMargin = DensityUtil.dip2px(getContext(), 5f);
            itemView.setLayoutParams(params);

            // The index is captured per item, and the listener field is read at click time, so a
            // listener set after setData still receives clicks.
            final int position = i;

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPackClick(position);
                    }
                }
            });
            addView(itemView);
        }


    }

    public void setOnGiftPackClickListener(OnGiftPackClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftPackClickListener {
        void onPackClick(int position);
    }


}

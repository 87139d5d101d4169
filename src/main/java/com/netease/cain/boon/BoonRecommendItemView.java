/*
 * Horizontal row of recommendation cards, each given an equal width by a fixed formula that
 * depends on how many cards were added. setData inflates one card per entry and picks the cover
 * image and text layout by whether the entry is welfare. onMeasure then gives every card the same
 * exact width, sets a right margin on all but the last card, and takes the row's height from the
 * last card.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.RecommendEntity;
import com.netease.cain.helper.TagResources;
import com.netease.cain.image.ImageLoader;

import java.util.List;

public class BoonRecommendItemView extends LinearLayout {

    /**
     * Set from the list size in setData. Up to 3 use the 3-column layout, and 4 has its own.
     */
    private int columns;//一共要显示的个数

    public BoonRecommendItemView(Context context) {
        super(context);
    }

    public BoonRecommendItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoonRecommendItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //取控件宽度
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A column count above 4 leaves width and margin at 0, so the items are
        // measured at zero width.
        int itemMargin = 0;
        int itemWidth = 0;
        int itemHeight = 0;
        int count = getChildCount();
        if (columns <= 3) {
            // Three cards and two margins fill the width exactly: 3×3/11 + 2/11 = 11/11. With
            // parentWidth 1100, each card is 300 and each margin 100. Fewer cards keep the same
            // size, so two cards use 700.
            itemWidth = (int) (parentWidth/ 11.0 * 3);
            itemMargin = (int) (parentWidth/ 11.0);
        } else if (columns == 4) {
            // Four cards of 7/31 and three margins of 1/31 give 28/31 + 3/31 = 31/31. With
            // parentWidth 310, each card is 70 and each margin 10. The int casts round down, so a
            // few pixels can remain.
            itemWidth = (int) (parentWidth / 31.0 * 7);
            itemMargin = (int) (parentWidth / 31.0);
        }
        //测量每个item得宽高
        for (int i = 0; i < count; i++) {
            View itemView = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) itemView.getLayoutParams();
            if (i < count - 1) {
                //给非末尾的item设置右边距
                marginLayoutParams.rightMargin = itemMargin;
            }
            measureChild(itemView, MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            // Overwritten on each pass, so the row takes the last card's height; with no children
            // it stays 0.
            itemHeight = itemView.getMeasuredHeight();
        }
        setMeasuredDimension(parentWidth, itemHeight);
    }


    public void setData( List<RecommendEntity> recommendEntities, final BoonRecommendView.OnRecommendClickListener listener) {
        if (recommendEntities == null) {
            return;
        }
        // onMeasure reads this to choose between the 3-column and 4-column split.
        columns = recommendEntities.size();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int size = recommendEntities.size();
        for (int i = 0; i < size; i++) {
            final RecommendEntity entity = recommendEntities.get(i);
            // Inflating against this parent with attachToRoot false gives layout params that
            // onMeasure can cast to MarginLayoutParams; the card is added explicitly below.
            View itemView = layoutInflater.inflate(R.layout.item_boon_recommend_view, this, false);
            ImageView gamePic = (ImageView) itemView.findViewById(R.id.ivGamePic);
            BaseTextView gameName = (BaseTextView) itemView.findViewById(R.id.tvGameName);
            BaseTextView giftName = (BaseTextView) itemView.findViewById(R.id.tvGiftName);
            ImageView ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            int tagIcon2 = TagResources.getTagIcon2(entity.getList_status());
            // A zero resource id means the status has no tag icon, so the badge is hidden.
            if (tagIcon2 != 0) {
                ivStatus.setVisibility(VISIBLE);
                ivStatus.setImageResource(tagIcon2);
            } else {
                ivStatus.setVisibility(GONE);
            }
            if (entity.is_welfare()) {//是福利
                ImageLoader.getInstance().display(entity.getCard_cover_pic_url(), gamePic, R.drawable.jx_load_image);
            } else {
                ImageLoader.getInstance().display(entity.getGame_cover_pic_url(), gamePic, R.drawable.jx_load_image);
            }
            gameName.setText(entity.getGame_name());
            giftName.setText(entity.getCard_name_for_app());
            // A welfare card shows the card name in the game-name view, across several lines, and
            // hides the separate gift line.
            if (entity.is_welfare()) {//是福利
                giftName.setVisibility(View.GONE);
                gameName.setTextColor(getResources().getColor(R.color.common_main_text));
                gameName.setText(entity.getCard_name_for_app());
                gameName.setSingleLine(false);
                Log.e("test", gameName.getLineCount() + "");
            }

            // The handler captures the listener passed to this call, so cards built earlier never
            // see a listener that is set later.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(entity);
                    }
                }
            });
            // Cards are appended without removing existing children, so callers must clear the row
            // first, as showItems does.
            addView(itemView);
        }


    }


}

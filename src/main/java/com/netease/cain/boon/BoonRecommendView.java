/*
 * Section view with a title, an optional more button and a row of at most four recommendation
 * cards. Two styleable attributes decide whether the more button shows and which title string is
 * used. setGiftData converts card entities into recommendation entries, skipping cards that have
 * no game, and stores the gift id for the more button. setData hides the section when there is
 * nothing to show and otherwise rebuilds the row from the first four entries.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.RecommendEntity;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.entity.GameInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class BoonRecommendView extends LinearLayout {

    private boolean showMore;
    private int moreGiftId;
    private int titleRes;

    private BoonRecommendItemView itemView;
    private BaseTextView moreView;
    private BaseTextView titleView;
    private OnRecommendClickListener listener;

    public BoonRecommendView(Context context) {
        this(context, null);
    }

    public BoonRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoonRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.BoonRecommendView, 0, 0);

        // Indexes 0 and 1 follow the attribute order of the BoonRecommendView styleable. Without
        // attributes, the more button shows and the default recommendation title is used.
        showMore = ta.getBoolean(0, true);
        titleRes = ta.getResourceId(1, R.string.shop_gift_recommend);

        // The TypedArray must be recycled once read; both values are already held in fields.
        ta.recycle();

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.boon_recommend_view, this, true);
        itemView = (BoonRecommendItemView) view.findViewById(R.id.recommendContainer);
        moreView = (BaseTextView) view.findViewById(R.id.tvRecommendMore);
        titleView = (BaseTextView) view.findViewById(R.id.tvRecommendTitle);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    // Reads listener and moreGiftId at click time, so both can be set after
                    // initViews.
                    listener.onMoreClick(moreGiftId);
                }
            }
        });
        titleView.setText(titleRes);
        if (!showMore) {
            moreView.setVisibility(GONE);
        }
    }

    private List<RecommendEntity> toRecommendEntities(List<CardEntity> entities) {
        List<RecommendEntity> recommendEntities = null;
        // Returns null for null or empty input. A card without a game is skipped, so non-empty
        // input can still produce an empty list, which setData then hides.
        if (entities != null && !entities.isEmpty()) {
            recommendEntities = new ArrayList<>();
            for (CardEntity cardEntity : entities) {
                RecommendEntity entity = new RecommendEntity();
                // card
                entity.setCard_name_for_app(cardEntity.getCard_name());
                GameInfoEntity gameEntity = cardEntity.getGame();
                if (gameEntity != null) {
                    entity.setGame_cover_pic_url(gameEntity.getCover_pic_url());
                    entity.setIs_mobile_game(gameEntity.getIs_mobile_game());
                    entity.setIs_welfare(gameEntity.is_welfare());
                    entity.setGame_name(gameEntity.getName());
                } else {
                    continue;
                }
                entity.setCard_cover_pic_url(cardEntity.getCard_cover_pic_url());
                entity.setCard_id(cardEntity.getId());
                entity.setList_status(cardEntity.getList_status());
                recommendEntities.add(entity);
            }
        }
        return recommendEntities;
    }

    public void setGiftData(List<CardEntity> entities, int giftId) {
        if (entities == null || entities.isEmpty()) {
            setVisibility(GONE);
        } else {
            setData(toRecommendEntities(entities), giftId);
            // Stored after setData; the more button reads it only when clicked.
            this.moreGiftId = giftId;
        }
    }

    public void setData(List<RecommendEntity> dataset, int giftId) {
        if (dataset == null || dataset.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (dataset.size() > 4) {
                // With six entries, for example, only the first four are shown, and the item row
                // lays them out with its 4-column split. subList is a view onto dataset.
                showItems(dataset.subList(0, 4));
            } else {
                showItems(dataset);
            }
        }
    }

    private void showItems( List<RecommendEntity> recommendEntities) {
        setOrientation(HORIZONTAL);
        // Clears the previous cards, because the item row only appends.
        itemView.removeAllViews();
        // The current listener is handed over here, so setOnRecommendClickListener must be called
        // before setData for card clicks to reach it.
        itemView.setData(recommendEntities,listener);
    }


    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecommendClickListener {
        void onMoreClick(int giftId);
        void onItemClick(RecommendEntity entity);
    }
}

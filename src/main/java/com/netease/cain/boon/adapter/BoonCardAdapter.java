/*
 * Binds a drag-sortable RecyclerView list of cards in which each card's type picks its row: type 1
 * rows inflate a separate layout and get no data, while type 0 rows show a cover, a credit price,
 * stock or end-state text, a status icon and a title coloured by whether the card was read.
 * getItemType feeds the card type back as the view type, createHolder inflates the row,
 * CardViewHolder looks up views only for type 0, and bindCard fills them. A click runs the base
 * class handling first and then records the card id as read. coverMode is fixed at construction,
 * and the read ids are loaded lazily on the first bind.
 */
package com.netease.cain.boon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.entity.GameInfoEntity;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.helper.TagResources;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.image.RoundedTransformation;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

public class BoonCardAdapter extends BaseDragSortAdapter {

    /**
     * Ids of read cards as strings; null until the first bindCard call fills it from
     * MiscUtils.getCardIds, and this class never reloads it after that.
     */
    private List<String> readCardIds;
    /**
     * When true, bindCard prefers the card's own cover picture and shows only the card name as the
     * title.
     */
    private boolean coverMode;


    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int ViewType) {
        // The view type passed here is the card type from getItemType, so it must be 0 or 1 to
        // inflate a layout.
        return createHolder(parent, ViewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns a CardViewHolder for every view type.
        bindCard((CardViewHolder) holder, position);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        markCardRead((CardViewHolder) holder, position);
    }

    public BoonCardAdapter(Context context, boolean coverMode) {
        super(context);
        this.coverMode = coverMode;
    }

    /**
     * Holds the views of one row. Only view type 0 looks them up, so for any other type every
     * field stays null and must not be touched.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        BaseTextView title;
        BaseTextView subtitle;
        BaseTextView credit;
        ImageView cover;
        BaseTextView remain;
        BaseTextView finished;
        ImageView statusIcon;

        public CardViewHolder(View view, int ViewType) {
            super(view);
            if (ViewType == 0) {
                title = (BaseTextView) view.findViewById(R.id.tv_title);
                subtitle = (BaseTextView) view.findViewById(R.id.textViewsubTitle);
                credit = (BaseTextView) view.findViewById(R.id.credit);
                cover = (ImageView) view.findViewById(R.id.imageViewPic);
                remain = (BaseTextView) view.findViewById(R.id.tvRemain);
                finished = (BaseTextView) view.findViewById(R.id.tvFinished);
                statusIcon = (ImageView) view.findViewById(R.id.ivStatus);
            }
        }
    }


    /**
     * Maps view type 1 and view type 0 to their own layouts. Any other value leaves view null,
     * which RecyclerView.ViewHolder rejects with an IllegalArgumentException.
     */
    protected CardViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            // The row is inflated against parent without attaching it, so the root's layout params
            // apply while RecyclerView adds the view itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_gift_division, parent, false);
        } else if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.activation_boon_type_item, parent, false);
        }

        return new CardViewHolder(view, viewType);
    }

    /**
     * Runs the base click handling first. Then, for type 0 cards only, it stores the id as read
     * and greys the title at once, so the row changes without a rebind.
     */
    protected void markCardRead(CardViewHolder holder, int position) {
        super.onItemClick(holder, position);
        if (((CardEntity) getItem(position)).getType() == 0) {
            // The id is stored as its decimal string, the same form bindCard looks up in
            // readCardIds.
            MiscUtils.addCardId(context, ((CardEntity) getItem(position)).getId() + "");
            holder.title.setTextColor(context.getResources().getColor(R.color.newsRead));
        }
    }

    @Override
    protected int getItemType(int position) {
        return ((CardEntity) getItem(position)).getType();
    }

    /**
     * Fills a type 0 row; rows of other types are left as inflated. Later steps overwrite earlier
     * ones, so their order decides what shows: the end-state block clears the credit text set
     * before it, and the special-tag block overrides both.
     */
    protected void bindCard(final CardViewHolder holder, int position) {
        CardEntity card = (CardEntity) getItem(position);
        if (card.getType() == 0) {
            // game may be null. Then the default cover and the card name alone are shown.
            GameInfoEntity game = card.getGame();

            //提用图片
            if (coverMode && !TextUtils.isEmpty(card.getCard_cover_pic_url())) {
                // The card cover is used only in cover mode with a non-empty URL. Otherwise the
                // game cover is used, and failing that the default drawable.
                ImageLoader.getInstance().display(card.getCard_cover_pic_url(),
                        holder.cover, R.drawable.game_defult_pgcard,
                        new RoundedTransformation((int) context.getResources().getDimension(
                                R.dimen.boon_header_radius), 0));
            } else {
                if (game != null && !TextUtils.isEmpty(game.getCover_pic_url())) {
                    ImageLoader.getInstance().display(game.getCover_pic_url(), holder.cover, R.drawable.game_defult_pgcard,
                            new RoundedTransformation((int) context.getResources().getDimension(
                                    R.dimen.boon_header_radius), 0));
                } else {
                    // Setting the default explicitly also replaces any picture left over from a
                    // recycled row.
                    holder.cover.setImageResource(R.drawable.game_defult_pgcard);
                }
            }

            //奖励信息
            if (card.getCredit() == 0 && card.getLinghao_not_first_credit() == 0) {
                // Credit cases, traced: credit 0 with getLinghao_not_first_credit 0 shows free;
                // credit 0 with 3 shows first-free; credit 5 with 5 shows the formatted per-claim
                // text. Credit 5 with 3, or credit 5 with 0, falls to the last branch, which shows
                // first, 5, then the credit word.
                holder.credit.setText(context.getString(R.string.free));
            } else if (card.getCredit() == 0 && card.getLinghao_not_first_credit() > 0) {
                holder.credit.setText(context.getString(R.string.first_free));
            } else if (card.getCredit() > 0
                    && card.getLinghao_not_first_credit() > 0
                    && card.getCredit() == card.getLinghao_not_first_credit()) {
                String s = String.format(context.getString(R.string.credit_per_needed),
                        card.getLinghao_not_first_credit());
                SpannableString ss = new SpannableString(s);
                // Everything but the last two characters is drawn at 18dp converted to pixels;
                // those two characters keep the view's own size.
                ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 18.0F)), 0, s.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.credit.setText(ss);
            } else {
                holder.credit.setText(context.getString(R.string.first) + card.getCredit() + context.getString(R.string.credit));
            }

            //状态
            int icon = TagResources.getTagIcon3(card.getList_status());

            // TagResources.getTagIcon3 returns 0 when the status has no icon, and the view is then
            // removed from the layout.
            if (icon != 0) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(icon);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }

            //判断礼包状态
            String endStatus = TagResources.getEndText(card.getList_status());
            // An end text replaces the stock and the credit line that were set above; both are
            // cleared and the end text is shown instead.
            if (!TextUtils.isEmpty(endStatus)) {
                holder.finished.setVisibility(View.VISIBLE);
                holder.finished.setText(endStatus);
                holder.remain.setText("");
                holder.credit.setText("");
            } else {
                holder.finished.setVisibility(View.GONE);
                String remainNum = context.getString(R.string.boon_remain_num, card.getRemain());
                SpannableString ss = new SpannableString(remainNum);
                // Red runs from index 2 up to the last character, which is excluded, so the first
                // two characters and the last one keep the default colour. For a 10-character
                // string, indexes 2 to 8 are red.
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                                R.color.common_main_text_red)),
                        2, remainNum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.remain.setText(ss);
            }

            //判断是否是淘号礼包
            if (TagResources.isSpecialTag(card.getList_status())) {
                // This runs after the end-state block, so a special tag overrides whatever that
                // block showed.
                holder.remain.setText("");
                holder.credit.setText("");
                holder.finished.setVisibility(View.VISIBLE);
                holder.finished.setTextColor(context.getResources().getColor(
                        R.color.common_main_text_red));
                holder.finished.setText(context.getString(R.string.taohao));
            } else {
                // The colour is reset here because a recycled row may still carry the red of a
                // special-tag card.
                holder.finished.setTextColor(context.getResources().getColor(
                        R.color.common_main_text_50));
            }

            //是否读过
            if (readCardIds == null) {
                readCardIds = MiscUtils.getCardIds(context);
            }
            if (game != null) {
                holder.title.setText(game.getName() + card.getCard_name());
            } else {
                holder.title.setText(card.getCard_name());
            }
            // Cover mode replaces the title just set with the card name alone, even when a game is
            // present.
            if (coverMode) {
                holder.title.setText(card.getCard_name());
            }
            holder.subtitle.setText(card.getSimple_description());
            if (readCardIds != null && readCardIds.contains(card.getId() + "")) {
                // Both branches set a colour so that a recycled row never keeps the read colour of
                // another card.
                holder.title.setTextColor(context.getResources().getColor(R.color.newsRead));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.newsUnRead));
            }

        }
    }
}

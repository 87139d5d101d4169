package com.netease.cain.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.util.List;

/**
 * Row adapter for cards. Each row shows a cover, price text, a status icon, either the remaining
 * count or an end label, and a title whose color depends on whether the card id is in the stored
 * read ids.
 */
public class BoonCardAdapter extends ArrayAdapter<CardEntity> {

    private List<String> readIds;
    private boolean isCardOnly;
    private int variant;

    /**
     * Layout id 0 is never used, because getView inflates its own layout.
     */
    public BoonCardAdapter(Context context, int variant, boolean isCardOnly) {
        super(context, 0);
        this.variant = variant;
        this.isCardOnly = isCardOnly;
    }

    @Override
    public void notifyDataSetChanged() {
        // Dropping the cached read ids makes the next getView reload them, so read colors follow
        // each refresh.
        readIds = null;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardEntity card = getItem(position);
        GameInfoEntity mGame = card.getGame();

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.activation_boon_type_item, null);

            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewPic);
            holder.creditView = (BaseTextView) convertView.findViewById(R.id.credit);

            holder.titleView = (BaseTextView) convertView.findViewById(R.id.tv_title);
            holder.subtitleView = (BaseTextView) convertView.findViewById(R.id.textViewsubTitle);

            holder.remainView = (BaseTextView) convertView.findViewById(R.id.tvRemain);
            holder.finishedView = (BaseTextView) convertView.findViewById(R.id.tvFinished);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Card-only lists prefer the card's own cover. Otherwise the game's cover is used.
        if (isCardOnly && !TextUtils.isEmpty(card.getCard_cover_pic_url())) {
            ImageLoader.getInstance().display(card.getCard_cover_pic_url(), holder.imageView, R.drawable.game_defult_pgcard,
                    new RoundedTransformation((int) getContext().getResources().getDimension(R.dimen.boon_header_radius), 0));
        } else if (mGame != null && !TextUtils.isEmpty(mGame.getCover_pic_url())) {
            ImageLoader.getInstance().display(mGame.getCover_pic_url(), holder.imageView, R.drawable.game_defult_pgcard,
                    new RoundedTransformation((int) getContext().getResources().getDimension(R.dimen.boon_header_radius), 0));
        } else {
            holder.imageView.setImageResource(R.drawable.game_defult_pgcard);
        }

        // Both values zero shows the free text. Zero credit with a positive
        // getLinghao_not_first_credit shows first-free. Equal positive values use the formatted
        // per-credit text. Any other pair, including negatives, shows the first text plus credit.
        if (card.getCredit() == 0 && card.getLinghao_not_first_credit() == 0) {
            holder.creditView.setText(getContext().getString(R.string.free));
        } else if (card.getCredit() == 0 && card.getLinghao_not_first_credit() > 0) {
            holder.creditView.setText(getContext().getString(R.string.first_free));
        } else if (card.getCredit() > 0 && card.getLinghao_not_first_credit() > 0
                && card.getCredit() == card.getLinghao_not_first_credit()) {
            String creditText = String.format(getContext().getString(R.string.credit_per_needed), card.getLinghao_not_first_credit());

            SpannableString ss = new SpannableString(creditText);
            // Enlarges everything but the last two characters, so the text needs at least two
            // characters. For example, an 8-character string gets 18dp on indices 0 to 5.
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 18.0f)), 0, creditText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.creditView.setText(ss);
        } else {
            holder.creditView.setText(getContext().getString(R.string.first) + card.getCredit() + getContext().getString(R.string.credit));
        }

        // A resource of 0 means this status has no icon. The icon is hidden so a recycled row does
        // not keep another status's icon.
        int headerTagResouce = TagResources.getTagIcon3(card.getList_status());
        if (headerTagResouce != 0) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(headerTagResouce);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }

        // A non-empty end text replaces the remaining count and also clears the price text.
        String endText = TagResources.getEndText(card.getList_status());
        if (!TextUtils.isEmpty(endText)) {
            holder.finishedView.setVisibility(View.VISIBLE);
            holder.finishedView.setText(endText);
            holder.remainView.setText("");
            holder.creditView.setText("");
        } else {
            holder.finishedView.setVisibility(View.GONE);
            String remainStr = getContext().getString(R.string.boon_remain_num, card.getRemain());
            SpannableString spanStr = new SpannableString(remainStr);
            // Colors index 2 up to one before the end. For example, a 10-character string is red
            // on indices 2 to 8, and the first two characters and the last one stay default.
            spanStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_main_text_red)), 2, remainStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.remainView.setText(spanStr);
        }

        // Runs after the end-text branch, so a special status overrides it. The text color is set
        // on both paths because finishedView is reused across rows.
        if (TagResources.isSpecialTag(card.getList_status())) {
            holder.remainView.setText("");
            holder.creditView.setText("");
            holder.finishedView.setVisibility(View.VISIBLE);
            holder.finishedView.setTextColor(getContext().getResources().getColor(R.color.common_main_text_red));
            holder.finishedView.setText(getContext().getString(R.string.taohao));
        } else {
            holder.finishedView.setTextColor(getContext().getResources().getColor(R.color.common_main_text_50));
        }

        // Loaded once per data refresh rather than once per row.
        if (readIds == null) {
            readIds = MiscUtils.getCardIds(getContext());
        }

        if (mGame != null) {
            holder.titleView.setText(mGame.getName() + card.getCard_name());
        } else {
            holder.titleView.setText(card.getCard_name());
        }
        // Runs after the game title is set, so card-only lists show just the card name.
        if (isCardOnly) {
            holder.titleView.setText(card.getCard_name());
        }

        holder.subtitleView.setText(card.getSimple_description());

        // Read ids are strings, so the numeric id is compared in its string form.
        if (readIds != null && readIds.contains("" + card.getId())) {
            holder.titleView.setTextColor(getContext().getResources().getColor(R.color.common_readed));
        } else {
            holder.titleView.setTextColor(getContext().getResources().getColor(R.color.common_unread));
        }

        return convertView;

    }

    static class ViewHolder {
        ImageView imageView;
        BaseTextView creditView;
        BaseTextView titleView;
        BaseTextView subtitleView;
        BaseTextView remainView;
        BaseTextView finishedView;
        ImageView statusIcon;
    }

}

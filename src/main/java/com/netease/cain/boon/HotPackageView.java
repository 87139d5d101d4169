/*
 * Shows a titled list of recommended gift packages that have already begun, each row with a live
 * countdown to its end time. setData rebuilds the rows through populateItems, stores the list and
 * starts a Handler chain that runs refreshCountdown once a second. The chain is posted again when
 * the window becomes visible, and cut off when the window becomes GONE or the view is detached.
 * Each row keeps its entity as its view tag, which refreshCountdown reads back. Three shared spans
 * draw the rounded backgrounds on the countdown text, and row clicks go to the registered
 * HotPackageClickListener with that row's entity.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.RecommendEntity;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.helper.TagResources;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.imageview.MaskImageView;

import java.util.List;

public class HotPackageView extends LinearLayout {
    private List<RecommendEntity> entities;
    private BaseTextView titleView;
    private RoundedBackgroundSpan suffixSpan,middleSpan,leadingSpan;
    private LinearLayout container;
    private Handler handler;
    private int titleResId;
    /**
     * Milliseconds in one minute. Both refreshCountdown and populateItems multiply last_time by
     * it, so each unit of last_time moves the end one minute past begin_time; e.g. last_time 90
     * ends 5,400,000 ms after begin. The countdown itself ticks every 1000 ms, not at this
     * interval.
     */
    private static int refreshInterval = 60 * 1000;
    /**
     * Each run may post itself again, so setData removes pending copies before posting a new one.
     */
    final Runnable refreshTask = new Runnable() {
        public void run() {
            refreshCountdown();//更新倒计时
        }
    };
    /**
     * Each row carries its entity as its tag, so rows stay paired with their entities even when
     * populateItems left out an upcoming package.
     */
    private void refreshCountdown() {
        // Does nothing until setData has stored a list.
        if (entities != null) {
            int size = entities.size();
            int childCount = container.getChildCount();
            // Rows are a subset of entities, since populateItems skips packages that have not
            // begun. If the list is shorter than the row count, the tick ends without
            // rescheduling.
            if (size >= childCount) {
                // Counts rows whose countdown string came back empty.
                int notBegin = 0;
                for (int i = 0; i < childCount; i++) {
                    RecommendEntity entity = (RecommendEntity) container.getChildAt(i).getTag();
                    long startStamp = MiscUtils.parseDateTime(entity.getBegin_time());
                    // End = begin + last_time minutes; e.g. begin 10:00 with last_time 30 gives an
                    // end of 10:30.
                    long endStamp = startStamp + entity.getLast_time() * refreshInterval;
                    String unlockTime = TimeFormatter.formatCountdown(endStamp);

                    int textLength = unlockTime.length();
                    ViewGroup itemView = (ViewGroup) container.getChildAt(i);
                    TextView textView = (TextView) itemView.findViewById(R.id.tvTime);
                    TextView tvLeftDay = (TextView) itemView.findViewById(R.id.tvLeftDay);
                    // An empty countdown is shown as the time_zero string and the day-left label
                    // is hidden. The row is still styled through bindTimeText, so time_zero must
                    // meet the same length rule.
                    if (TextUtils.isEmpty(unlockTime)) {
                        notBegin++;
                        unlockTime = getResources().getString(R.string.time_zero);
                        tvLeftDay.setVisibility(GONE);
                    }
                    bindTimeText(textView, unlockTime);
                }
                // Reschedules one second later while at least one row still has a non-empty
                // countdown. Once every row is empty, the chain stops until setData or a
                // visibility change posts it again.
                if (notBegin < childCount) {
                    handler.postDelayed(refreshTask,1000);
                }
            }
        }
    }

    /**
     * Marks three ranges counted from the end of the text: the last 2 chars, the 2 chars at
     * length-7..length-5, and everything before length-10. For a 12-char string these are 10–12,
     * 5–7 and 0–2. Text shorter than 10 chars makes the leading range end negative, which setSpan
     * rejects with an exception. The same three span objects are set on every row's text.
     */
    private void bindTimeText(TextView textView, String unlockTime) {
        int last = 2;
        int length = unlockTime.length();
        SpannableString spannable = new SpannableString(unlockTime);
        spannable.setSpan(suffixSpan, length - last, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(middleSpan, length - last - 5, length - last - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(leadingSpan, 0, length - last - 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending refreshTask so the chain stops once the view leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE posts a tick at once and GONE cancels pending ticks; INVISIBLE leaves any
        // pending tick in place.
        if (visibility == View.VISIBLE) {
            if (handler != null) {
                handler.post(refreshTask);
            }
        }
        else if (visibility == View.GONE) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public HotPackageView(Context context) {
        this(context, null);
    }

    public HotPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotPackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Takes the title string resource from index 1 of the BoonRecommendView styleable, with
        // shop_gift_recommend as the fallback. The array is recycled before initViews, which needs
        // only titleResId.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoonRecommendView, 0, 0);
        titleResId = a.getResourceId(1, R.string.shop_gift_recommend);
        a.recycle();
        initViews();
    }


    private void initViews() {
        // Created here, so refreshTask runs on the looper of the thread that builds the view; the
        // other methods use handler without creating one.
        this.handler = new Handler();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.hot_package_view,this,true);
        titleView = (BaseTextView) rootView.findViewById(R.id.tvRecommendTitle);
        titleView.setText(titleResId);

        container = (LinearLayout) rootView.findViewById(R.id.llContainer);

        // Three separate instances share the same red colour and corner radius, one per range set
        // in bindTimeText.
        suffixSpan = new RoundedBackgroundSpan(getResources().getColor(R.color.common_main_text_red), (int) getResources().getDimension(R.dimen.span_bg_radiu));
        middleSpan = new RoundedBackgroundSpan(getResources().getColor(R.color.common_main_text_red), (int) getResources().getDimension(R.dimen.span_bg_radiu));
        leadingSpan = new RoundedBackgroundSpan(getResources().getColor(R.color.common_main_text_red), (int) getResources().getDimension(R.dimen.span_bg_radiu));
    }

    public void setData(List<RecommendEntity> data) {
        // A null or empty list hides the view and leaves the old rows, entities and any running
        // countdown untouched.
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            // Rows are built before entities is replaced. Pending ticks are then removed and a
            // fresh one is posted, so the countdown restarts on the new list.
            populateItems(data);
            this.entities = data;
            handler.removeCallbacksAndMessages(null);
            handler.post(refreshTask);
        }
    }

    private void populateItems(List<RecommendEntity> data) {
        // Discards previous rows. Every entity is inflated and bound, but only those already begun
        // are attached below.
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int size = data.size();
        for (int i = 0; i < size; i++) {
            final RecommendEntity entity = data.get(i);

            // Inflated against this for its layout params but not attached; container.addView
            // attaches it later.
            View itemView = inflater.inflate(R.layout.item_hot_package_view, this, false);
            MaskImageView ivBg = (MaskImageView) itemView.findViewById(R.id.ivBg);
            BaseTextView tvTime = (BaseTextView) itemView.findViewById(R.id.tvTime);
            BaseTextView tvLeftDay = (BaseTextView) itemView.findViewById(R.id.tvLeftDay);
            BaseTextView tvPackageName = (BaseTextView) itemView.findViewById(R.id.tvPackageName);
            ImageView ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);

            // A status icon id of 0 means no icon for that status, so the image is hidden.
            int statusRes = TagResources.getTagIcon1(entity.getList_status());
            if (statusRes != 0) {
                ivStatus.setVisibility(VISIBLE);
                ivStatus.setImageResource(statusRes);
            } else {
                ivStatus.setVisibility(GONE);
            }
            tvPackageName.setText(entity.getCard_name_for_app());

            // Starts with the time_zero text; the first refreshCountdown tick replaces it with the
            // live countdown.
            bindTimeText(tvTime, getResources().getString(R.string.time_zero));

            // Welfare packages show the card cover and others the game cover, with jx_load_image
            // as the placeholder.
            if (entity.is_welfare()) {
                ImageLoader.getInstance().display(entity.getCard_cover_pic_url_for_app(), ivBg, R.drawable.jx_load_image);
            } else {
                ImageLoader.getInstance().display(entity.getGame_cover_pic_url(), ivBg, R.drawable.jx_load_image);
            }

            //计算剩余天数
            int leftDay = (int) ((MiscUtils.parseDateTime(entity.getBegin_time()) + entity.getLast_time() * refreshInterval - System.currentTimeMillis()) / (24 * 60 * 60 * 1000));
            // leftDay above truncates the remaining ms to whole days; e.g. 216,000,000 ms (2.5
            // days) gives 2. The label shows only with at least one full day left and a non-empty
            // countdown.
            String unlockTime = TimeFormatter.formatCountdown(MiscUtils.parseDateTime(entity.getBegin_time()) + entity.getLast_time() * refreshInterval);
            if (leftDay > 0 && !TextUtils.isEmpty(unlockTime)) {
                tvLeftDay.setVisibility(VISIBLE);
                tvLeftDay.setText(String.format(getResources().getString(R.string.time_left_day), leftDay));
            } else {
                tvLeftDay.setVisibility(GONE);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setData still takes
                    // effect.
                    if (clickListener != null) {
                        clickListener.onClick(entity);
                    }
                }
            });
            // Only packages whose begin time is already past are tagged and attached. Later ones
            // stay out of the view until the next setData.
            if (MiscUtils.parseDateTime(entity.getBegin_time()) - System.currentTimeMillis() < 0) {
                itemView.setTag(entity);
                container.addView(itemView);
            }
        }

        // If no package has begun, the whole view hides even though setData made it visible.
        if (container.getChildCount() == 0) {
            setVisibility(GONE);
        }
    }

    private HotPackageClickListener clickListener;

    public void setOnHotPackageClickListener(HotPackageClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the entity of the row that was tapped.
     */
    public interface HotPackageClickListener {
        void onClick(RecommendEntity entity);
    }
}

/*
 * Draws a header with the user's medal totals and three medal slots, and forwards slot taps to an
 * OnMedalClickListener. bindData hides the view when no medals are owned; otherwise it fills the
 * counts in bindStats and then the slots in bindWornMedals. The slot binders are layered:
 * bindLockedSlots paints all three slots as locked, bindAddSlots turns the first medal_slot_num
 * slots into empty add slots, and bindWornMedals draws worn medals over their slots. Each layer
 * replaces the image and click listener set by the one before, so the call order decides what a
 * slot shows.
 */
package com.netease.cain.mine.medal;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Analytics;
import com.netease.cain.image.ImageLoader;

import java.util.List;
import java.util.Map;

public class MedalHeaderView extends LinearLayout {

    /**
     * These fields are package-private so the binding class in this package can assign them from
     * the inflated layout.
     */
    @BindView(R.id.ivMedal1)
    ImageView mIvMedal1;

    @BindView(R.id.ivMedal2)
    ImageView mIvMedal2;

    @BindView(R.id.ivMedal3)
    ImageView mIvMedal3;

    @BindView(R.id.ivMedalBg1)
    ImageView mIvMedalBg1;

    @BindView(R.id.ivMedalBg2)
    ImageView mIvMedalBg2;

    @BindView(R.id.ivMedalBg3)
    ImageView mIvMedalBg3;

    @BindView(R.id.tvChange1)
    BaseTextView mTvChange1;

    @BindView(R.id.tvChange2)
    BaseTextView mTvChange2;

    @BindView(R.id.tvChange3)
    BaseTextView mTvChange3;

    @BindView(R.id.tvMedalName1)
    BaseTextView mTvMedalName1;

    @BindView(R.id.tvMedalName2)
    BaseTextView mTvMedalName2;

    @BindView(R.id.tvMedalName3)
    BaseTextView mTvMedalName3;

    @BindView(R.id.tvMedalNum)
    BaseTextView mTvMedalNum;

    @BindView(R.id.tvUnWearNum)
    TextView mTvUnWearNum;

    @BindView(R.id.tvWearNum)
    BaseTextView mTvWearNum;

    /**
     * Owned medals minus worn ones, computed in bindStats and read by bindWornMedals to decide
     * whether the change buttons show.
     */
    private int unwearCount = 0;

    /**
     * May stay null; every click handler checks it before calling and otherwise does nothing.
     */
    private OnMedalClickListener listener;

    /**
     * Can be set before or after bindData, since the handlers read the field at click time.
     */
    public void setMedalHaderListener(OnMedalClickListener listener){
        this.listener = listener;
    }

    public MedalHeaderView(Context context) {
        this(context, null);
    }


    public MedalHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedalHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to it, and ButterKnife then fills
        // the annotated fields from that layout.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.medal_header_view, this));
    }

    public void bindData(UserMedalEntity usrMedalEntity) {
        // Null data leaves the current display unchanged.
        if (usrMedalEntity == null) {
            return;
        }

        // With no medals at all the whole header is hidden and neither the stats nor the slots are
        // bound.
        if (usrMedalEntity.getMedal_num() == 0) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        // bindStats must run first: it sets unwearCount, which bindWornMedals uses for the change
        // buttons.
        bindStats(usrMedalEntity);

        bindWornMedals(usrMedalEntity);
    }

    /**
     * 绑定锁定槽位信息
     */
    private void bindLockedSlots(final UserMedalEntity userMedalEntity) {
        // cost_credit must map slotNum + 1 to a value when a lock is tapped, since that value is
        // unboxed into the int parameter.
        final Map<Integer, Integer> costCredit = userMedalEntity.getCost_credit();
        final int slotNum = userMedalEntity.getMedal_slot_num();

        mIvMedalBg1.setImageDrawable(getResources().getDrawable(R.drawable.img_medal2));
        mIvMedalBg2.setImageDrawable(getResources().getDrawable(R.drawable.img_medal2));
        mIvMedalBg3.setImageDrawable(getResources().getDrawable(R.drawable.img_medal2));
        mTvMedalName1.setVisibility(View.INVISIBLE);
        mTvMedalName2.setVisibility(View.INVISIBLE);
        mTvMedalName3.setVisibility(View.INVISIBLE);
        mTvChange1.setVisibility(View.INVISIBLE);
        mTvChange2.setVisibility(View.INVISIBLE);
        mTvChange3.setVisibility(View.INVISIBLE);
        // All three slots start locked with names and change buttons hidden; the later binders
        // overwrite the unlocked slots.
        mIvMedal1.setImageDrawable(getResources().getDrawable(R.drawable.img_medal_lock));
        mIvMedal2.setImageDrawable(getResources().getDrawable(R.drawable.img_medal_lock));
        mIvMedal3.setImageDrawable(getResources().getDrawable(R.drawable.img_medal_lock));
        // Every locked icon reports the same slot, the first locked one: with medal_slot_num 1,
        // tapping slot 2 or slot 3 sends slot 2 and cost_credit.get(2).
        mIvMedal1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    Analytics.onEvent("MineMedalUnblock");
                    listener.onUnlockClick(slotNum + 1,costCredit.get(slotNum+1));//第一个未解锁的槽位（从1算起）+积分
                }
            }
        });
        mIvMedal2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    Analytics.onEvent("MineMedalUnblock");
                    listener.onUnlockClick(slotNum + 1,costCredit.get(slotNum+1));//第一个未解锁的槽位（从1算起）+积分
                }
            }
        });
        mIvMedal3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    Analytics.onEvent("MineMedalUnblock");
                    listener.onUnlockClick(slotNum + 1,costCredit.get(slotNum+1));//第一个未解锁的槽位（从1算起）+积分
                }
            }
        });
    }


    /**
     * 绑定可佩戴的空槽位信息
     */
    private void bindAddSlots(final UserMedalEntity userMedalEntity) {
        bindLockedSlots(userMedalEntity);
        int slotNum = userMedalEntity.getMedal_slot_num();

        // medal_slot_num counts the unlocked slots from slot 1 up; with 2, slots 1 and 2 get the
        // add image and slot 3 stays locked.
        if (slotNum >= 1) {
            mIvMedal1.setImageDrawable(getResources().getDrawable(R.drawable.img_medal_add));
            // Tapping an empty unlocked slot asks for a medal to be added, signalled with isChange
            // false.
            mIvMedal1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        Analytics.onEvent("MineMedalPlus");
                        listener.onSlotClick(1,false);                }
                }
            });
        }
        if (slotNum >= 2) {
            mIvMedal2.setImageDrawable(getResources().getDrawable(R.drawable.img_medal_add));
            mIvMedal2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        Analytics.onEvent("MineMedalPlus");
                        listener.onSlotClick(2,false);                }
                }
            });
        }
        if (slotNum >= 3) {
            mIvMedal3.setImageDrawable(getResources().getDrawable(R.drawable.img_medal_add));
            mIvMedal3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        Analytics.onEvent("MineMedalPlus");
                        listener.onSlotClick(3,false);
                    }
                }
            });
        }
    }

    /**
     * 绑定已解锁的槽位信息（已佩戴勋章）
     */
    private void bindWornMedals(UserMedalEntity userMedalEntity) {
        bindAddSlots(userMedalEntity);

        int slotNum = userMedalEntity.getMedal_slot_num();//可以佩戴的槽数

        List<MedalEntity> medalList = userMedalEntity.getMedal_slots(); //已佩戴的勋章
        // With nothing worn the slots keep their locked and add states, and the change buttons
        // stay hidden as bindLockedSlots left them.
        if (medalList == null || medalList.isEmpty()) {
            return;
        }

        int medalSize = medalList.size();//已佩戴的勋章数
        for (int i = 0; i < medalSize; i++) {
            final MedalEntity medalEntity = medalList.get(i);
            final int slotId = medalEntity.getSlot_id();
            // Only slot ids 1 to 3 are drawn; a medal with any other slot id is skipped.
            if (slotId == 1) {
                ImageLoader.getInstance().display(medalEntity.getApp_image_url(), mIvMedal1);
                mIvMedalBg1.setImageDrawable(getResources().getDrawable(R.drawable.img_medal));
                mTvMedalName1.setVisibility(View.VISIBLE);
                mTvMedalName1.setText(medalEntity.getMedal_name());
                mTvChange1.setVisibility(View.VISIBLE);
                // The change button reports isChange true for this slot.
                mTvChange1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            Analytics.onEvent("MineMedalChange");
                            listener.onSlotClick(1,true);
                        }
                    }
                });
                // Clearing the icon listener removes the add handler, so tapping a worn medal does
                // nothing.
                mIvMedal1.setOnClickListener(null);
            } else if (slotId == 2) {
                ImageLoader.getInstance().display(medalEntity.getApp_image_url(), mIvMedal2);
                mIvMedalBg2.setImageDrawable(getResources().getDrawable(R.drawable.img_medal));
                mTvMedalName2.setVisibility(View.VISIBLE);
                mTvMedalName2.setText(medalEntity.getMedal_name());
                mTvChange2.setVisibility(View.VISIBLE);
                mTvChange2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            Analytics.onEvent("MineMedalChange");
                            listener.onSlotClick(2,true);
                        }
                    }
                });
                mIvMedal2.setOnClickListener(null);
            } else if (slotId == 3) {
                ImageLoader.getInstance().display(medalEntity.getApp_image_url(), mIvMedal3);
                mIvMedalBg3.setImageDrawable(getResources().getDrawable(R.drawable.img_medal));
                mTvMedalName3.setVisibility(View.VISIBLE);
                mTvMedalName3.setText(medalEntity.getMedal_name());
                mTvChange3.setVisibility(View.VISIBLE);
                mTvChange3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            Analytics.onEvent("MineMedalChange");
                            listener.onSlotClick(3,true);
                        }
                    }
                });
                mIvMedal3.setOnClickListener(null);
            }
        }
        /**
         * 槽位未佩戴满或没有未佩戴勋章时，隐藏替换按钮
         */
        if (slotNum != medalSize || unwearCount == 0) {
            // Example: 3 slots, 3 worn and 5 owned give unwearCount 2 and keep the change buttons;
            // 3 slots with 2 worn hide them, leaving the empty add slot as the way to wear another
            // medal.
            mTvChange1.setVisibility(View.INVISIBLE);
            mTvChange2.setVisibility(View.INVISIBLE);
            mTvChange3.setVisibility(View.INVISIBLE);
        }
    }

    private void bindStats(UserMedalEntity usrMedalEntity) {
        int medalNum = usrMedalEntity.getMedal_num();//获得的勋章数
        int ranking = usrMedalEntity.getRanking();
        // The ranking is passed with a percent sign appended, so the second colored span covers
        // its digits plus that sign.
        String rankingText = String.format(getResources().getString(R.string.medal_obtain_num), medalNum, ranking + "%");
        int rankingTextLen_1 = ("" + medalNum).length();
        int rankingTextLen_2 = ("" + ranking).length();

        SpannableStringBuilder styled = new SpannableStringBuilder(rankingText);//设置颜色
        // The span offsets assume the formatted text puts the medal count at index 6 and the
        // ranking 7 characters after the count ends; with 12 medals and ranking 35 the spans cover
        // [6, 8) and [15, 18).
        styled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C_C2410B)),6,6+rankingTextLen_1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C_C2410B)),6+rankingTextLen_1+7,6+rankingTextLen_1+7+rankingTextLen_2+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvMedalNum.setText(styled);

        // medal_slots may be null here, which counts as none worn. bindWornMedals tolerates null
        // too.
        List<MedalEntity> wornList = usrMedalEntity.getMedal_slots();
        int wearNum = wornList == null ? 0 : wornList.size();
        String wearNumText = String.format(getResources().getString(R.string.medal_wear_num), wearNum);
        SpannableStringBuilder styled_2 = new SpannableStringBuilder(wearNumText);//设置颜色
        // Colors everything from index 6 to the end of the text, which starts with the worn count.
        styled_2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C_C2410B)),6,wearNumText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvWearNum.setText(styled_2);

        // Example: 5 owned and 3 worn leave 2 unworn; bindWornMedals reads this value afterwards.
        unwearCount = medalNum - wearNum;
        mTvUnWearNum.setText(String.format(getResources().getString(R.string.medal_unwear_num), unwearCount));
    }


    public interface OnMedalClickListener{
        /**
         * slotID counts from 1; cost is the credit price taken from cost_credit for that slot.
         */
        void onUnlockClick(int slotID,int cost);
        /**
         * isChange is true from a change button on a worn slot and false from an empty add slot.
         */
        void onSlotClick(int slotID, boolean isChange);
    }
}

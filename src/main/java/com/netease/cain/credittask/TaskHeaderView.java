/*
 * Header panel of the credit-task screen that inflates its own layout into itself and binds its
 * child views in every constructor. updateViews fills today's credit and experience and the
 * colored totals from a TaskInfoEntity. The shop button logs an analytics event and then opens the
 * boon shop.
 */
package com.netease.cain.credittask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.BoonShopActivity;
import com.netease.cain.constants.Analytics;
import com.netease.cain.helper.TextStyles;

public class TaskHeaderView extends RelativeLayout {
    /**
     * 获得的积分
     */
    @BindView(R.id.tvCredit)
    BaseTextView mTvCredit;
    @BindView(R.id.llCredit)
    LinearLayout mLlCredit;
    /**
     * 获得的经验
     */
    @BindView(R.id.tvExperience)
    BaseTextView mTvExperience;
    @BindView(R.id.llExperience)
    LinearLayout mLlExperience;
    /**
     * 累计总积分
     */
    @BindView(R.id.tvTotalCredit)
    BaseTextView mTvTotalCredit;

    /**
     * 跳转福利商城
     */
    @BindView(R.id.btnToBoonShop)
    Button mBtnToBoonShop;
    /**
     * 总经验
     */
    @BindView(R.id.tvTotalExp)
    BaseTextView mTvToalExp;

    /**
     * Offset in the formatted total-credit string where the number is expected to begin; the
     * colored range starts here.
     */
    private final int creditSpanStart = 4;

    public TaskHeaderView(Context context) {
        this(context, null);
    }

    public TaskHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //将布局加入到该View
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.header_mycredittask, this, true);
        //IOC绑定控件
        ButterKnife.bind(this, rootView);
    }

    public void updateViews(TaskInfoEntity taskInfo) {
        // Concatenating with an empty string turns the int into text, so setText does not treat
        // the number as a string resource id.
        mTvCredit.setText("" + taskInfo.getCredit_today());
        mTvExperience.setText(taskInfo.getExtcredits3_today() + "");

        // Colors the credit digits: with credit 250 the range passed is 4 to 7, that is, the start
        // offset plus the three digits of 250.
        CharSequence totalTaskSpansString = TextStyles.applyColor(
                getContext().getString(R.string.accumlateTotalCredit, taskInfo.getCredit()),
                getResources().getColor(R.color.common_main_text_white),
                creditSpanStart,
                (creditSpanStart + (taskInfo.getCredit() + "").length())
        );
        mTvTotalCredit.setText(totalTaskSpansString);

        // This range starts at 0, so the number must lead the totalExp text for the right digits
        // to be colored; exp 1200 gives 0 to 4.
        CharSequence totalExpSpansString = TextStyles.applyColor(
                getContext().getString(R.string.totalExp, taskInfo.getExp()),
                getResources().getColor(R.color.common_main_text_white),
                0,
                (taskInfo.getExp() + "").length()
        );
        mTvToalExp.setText(totalExpSpansString);
    }

    @OnClick(R.id.btnToBoonShop)
    public void onClick() {
        // The event is recorded before the shop activity is started, once for each click that
        // passes the debounce.
        Analytics.onEvent("TaskWelfare");
        BoonShopActivity.start(getContext());
    }
}

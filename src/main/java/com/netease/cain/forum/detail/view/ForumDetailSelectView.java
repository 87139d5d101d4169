/*
 * Header for a forum's thread list with three filter tabs (all, hot, elite) and a sort button that
 * opens a two-choice popup. It keeps the chosen filter and sort and reports both together through
 * FilterChangeListener whenever either changes. While LoadingChecker reports loading, taps on the
 * tabs and the sort button are ignored. Views and click handlers are wired by ButterKnife in
 * initView.
 */
package com.netease.cain.forum.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.ForumSelectDialog;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.Logger;
import com.netease.cain.constants.Analytics;
import com.netease.cain.common.StatusBarUtils;

public class ForumDetailSelectView extends LinearLayout {
    @BindView(R.id.tvAll)
    BaseTextView mTvAll;
    @BindView(R.id.tvHot)
    BaseTextView mTvHot;
    @BindView(R.id.tvElite)
    BaseTextView mTvElite;
    @BindView(R.id.tvTimeSort)
    BaseTextView mTvTimeSort;
    private ForumSelectDialog sortDialog;
    private FilterChangeListener selectListener;
    private LoadingChecker loadingChecker;
    /**
     * Both start at 0, the all tab, so a filter change made before any sort choice reports sort 0
     * rather than either sort code.
     */
    private int sortType;
    private int selectedType;

    public void setCall(FilterChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setIsLoadingListener(LoadingChecker checker) {
        loadingChecker = checker;
    }

    public ForumDetailSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ForumDetailSelectView(Context context) {
        this(context, null);
    }

    public ForumDetailSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The tags 0, 1 and 2 are the filter values onClick reports. The popup starts with its upper
     * option, newest reply time, selected.
     */
    void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.forum_detail_selectheader, this, true);
        ButterKnife.bind(this, v);
        mTvAll.setTag(0);
        mTvHot.setTag(1);
        mTvElite.setTag(2);
        mTvAll.setSelected(true);

        sortDialog = new ForumSelectDialog(getContext());
        sortDialog.setContentBackground(getContext().getResources().getDrawable(R.drawable.img_pgbbs_details_pop));
        sortDialog.setUpText(getContext().getString(R.string.newestReplyTime));
        sortDialog.setDownText(getContext().getString(R.string.threadPublishTime));

        sortDialog.setUpSelected(true);
        sortDialog.setSelectListener(sortListener);
    }

    @OnClick({R.id.tvAll, R.id.tvHot, R.id.tvElite})
    void onClick(TextView v) {
        // A tap during loading changes nothing, neither the selection nor the listener.
        if (loadingChecker != null && loadingChecker.isLoading()) return;
        mTvAll.setSelected(false);
        mTvHot.setSelected(false);
        mTvElite.setSelected(false);
        v.setSelected(true);
        // The tag set in initView becomes the filter type. Hot (1) and elite (2) also log
        // analytics events, and all (0) does not.
        selectedType = ((int) v.getTag());
        if (null != selectListener) {
            selectListener.onFilterChanged(selectedType, sortType);
        }
        if (selectedType == 1) {
            Analytics.onEvent("BbsHotThread");
        } else if (selectedType == 2) {
            Analytics.onEvent("BbsBsetThread");
        }
    }


    @OnClick(R.id.tvTimeSort)
    void onSortClick() {
        if (loadingChecker != null && loadingChecker.isLoading()) return;

        // The button's top-left position comes in window coordinates. Subtracting the status bar
        // height and adding half the button height gives the popup's y; for y 300, status bar 50
        // and height 40 that is 270.
        int[] location = new int[2];
        mTvTimeSort.getLocationInWindow(location);

        ViewGroup content = ((ViewGroup) mTvTimeSort.getRootView().findViewById(android.R.id.content));
        // Only logs the padding; it plays no part in placing the popup.
        Logger.log("paddingTop is" + content.getChildAt(0).getPaddingTop());


        sortDialog.showAt(location[0], location[1] - StatusBarUtils.getStatusBarHeight(getContext()) + mTvTimeSort.getHeight() / 2);
    }

    public ForumSelectDialog.SelectListener sortListener = new ForumSelectDialog.SelectListener() {
        @Override
        public void onSelect(boolean upSelected) {
            // 16777215: newest reply time, 16777214: thread publish time
            sortType = upSelected ? 16777215 : 16777214;
            // The button label follows the chosen sort, and the listener gets the current filter
            // together with the new sort.
            mTvTimeSort.setText(getContext().getString(sortType == 16777215 ? R.string.newestReplyTime : R.string.threadPublishTime));
            if (null != selectListener) {
                selectListener.onFilterChanged(selectedType, sortType);
            }
        }
    };

    public Dialog getDialog() {
        return sortDialog;
    }

    public interface LoadingChecker {
        boolean isLoading();
    }


    /**
     * type is the tab tag (0 all, 1 hot, 2 elite) and sort is the current sortType.
     */
    public interface FilterChangeListener {
        void onFilterChanged(int type, int sort);
    }
}

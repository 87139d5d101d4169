/*
 * Shows another user's medals, chosen by the "usr" extra, in the recycler view that
 * BaseRecyclerViewActivity provides, with a header giving the medal count and ranking. The first
 * page is built into one list: worn medals flagged as wearing, then other owned medals, under a
 * title section, followed by a section for medals not yet obtained with their first page of items.
 * Later pages add only more unobtained items. Paging continues while the current page is below the
 * total page count from the response.
 */
package com.netease.cain.mine.medal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class OtherMedalActivity extends BaseRecyclerViewActivity<MedalEntity> {

    private BaseTextView otherMedalNumView;
    private UserMedalEntity userMedalInfo;
    private String userName;
    private String userId;
    private WearableMedalAdapter medalAdapter;

    public static void start(Context context, String usr) {
        Intent intent = new Intent();
        intent.putExtra("usr", usr);
        intent.setClass(context, OtherMedalActivity.class);
        context.startActivity(intent);
    }

    public OtherMedalActivity() {
        // Created in the constructor so that it exists whenever createAdapter is called.
        medalAdapter = new WearableMedalAdapter(this, false);
    }

    /**
     * Set by loadData and read by onDataReceived to decide whether more pages exist.
     */
    int currentPage;
    int totalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra("usr");
        userId = getIntent().getStringExtra("uid");
        mHeadBar.setTitle(R.string.medal);
        initHeaderView();
        mCompositeReyclerView.setPullToRefreshEnable(false);
        mCompositeReyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_item_bg));
        mCompositeReyclerView.setFootNoMoreDataBackGround(R.color.common_item_bg);
        mCompositeReyclerView.setCommonBackGroundColor(getResources().getColor(R.color.medal_list_main_bg));
    }

    public void initHeaderView() {
        // Inflated without a parent and passed to setHeaderView; tvOtherMedalNum gets its text
        // after each successful load.
        View medalSummaryView = LayoutInflater.from(this).inflate(R.layout.view_other_medal_header, null);
        otherMedalNumView = (BaseTextView) medalSummaryView.findViewById(R.id.tvOtherMedalNum);
        mCompositeReyclerView.setHeaderView(medalSummaryView, true);
    }

    private void showMedalSummary(UserMedalEntity medalInfo) {
        int finishedNum = medalInfo.getMedal_num();
        int rankingPct = medalInfo.getRanking();
        String finishText = String.format(getResources().getString(R.string.medal_other_obtain_num), finishedNum,
                rankingPct + "%");

        // The colour spans sit at fixed offsets plus digit lengths, so they must match where the
        // medal_other_obtain_num format places its arguments. For example, a count of 12 and a
        // ranking of 45 give spans [6, 8) and [15, 18). The extra 1 in the second end covers the
        // "%" appended to the ranking.
        int finishedLength = (finishedNum + "").length();
        int pctLength = (rankingPct + "").length();
        SpannableStringBuilder ss = new SpannableStringBuilder(finishText);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_text_red)), 6, 6 + finishedLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_text_red)), 13 + finishedLength, 13
                + finishedLength + pctLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherMedalNumView.setText(ss);
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return medalAdapter;
    }

    /**
     * Returns null before data arrives. Otherwise it adds to the response's own slot list rather
     * than a copy. Section headers are MedalEntity objects with type 1.
     */
    private List<MedalEntity> buildMedalList() {
        if (userMedalInfo == null) {
            return null;
        }

        List<MedalEntity> medalList = userMedalInfo.getMedal_slots();
        if (medalList != null && !medalList.isEmpty()) {
            for (int i = 0; i < medalList.size(); i++) {
                MedalEntity medalEntity = medalList.get(i);
                medalEntity.setWearing(true);
            }
        }
        List<MedalEntity> occupiedMedalSlots = userMedalInfo.getAvailable_slot_medals();
        if (occupiedMedalSlots != null) {
            if (medalList == null) {
                medalList = new ArrayList<>();
            }
            medalList.addAll(occupiedMedalSlots);
        }

        if (medalList == null) {
            medalList = new ArrayList<>();
        } else {
            String medalTitleFormat = getResources().getString(R.string.medal_of_other);
            MedalEntity medalSection = new MedalEntity();
            medalSection.setType(1);
            medalSection.setSectionTitle(String.format(medalTitleFormat, userMedalInfo.getMedal_num()));
            // The title section goes at index 0, formatted with the total medal count, but only
            // when there is a worn or owned medal list.
            medalList.add(0, medalSection);
        }
        UnObtainMedalEntity unOccupiedMedals = userMedalInfo.getAvailable_medals();
        // The unobtained section is appended whenever items is non-null, even if that list is
        // empty.
        if (unOccupiedMedals != null && unOccupiedMedals.getItems() != null) {
            MedalEntity medalSection = new MedalEntity();
            medalSection.setSectionTitle(getResources().getString(R.string.medal_more));
            medalSection.setType(1);
            medalList.add(medalSection);
            List<MedalEntity> unoccupiedMedalItems = unOccupiedMedals.getItems();
            medalList.addAll(unoccupiedMedalItems);
        }
        return medalList;
    }

    @Override
    protected List<MedalEntity> loadData(int pageNo, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        List<MedalEntity> result = null;
        userMedalInfo = API.executeData(ServiceManager.getKaService().getOtherMedalInfo(pageNo +
                1, userName, userId));
        if (userMedalInfo != null) {
            UnObtainMedalEntity unOccupiedMedals = userMedalInfo.getAvailable_medals();
            // Without unobtained data, totalPages equals the current page, so onDataReceived
            // reports no more pages. For example, pageNo 0 gives currentPage 1 and totalPages 1,
            // so the result is false.
            totalPages = unOccupiedMedals != null ? unOccupiedMedals.getTotal_page_num() : pageNo + 1;
            currentPage = pageNo + 1;
            if (currentPage == 1) {
                result = buildMedalList();
            } else {
                if (unOccupiedMedals != null) {
                    result = unOccupiedMedals.getItems();
                }
            }
        }
        return result;
    }

    @Override
    protected void onLoadFinished(boolean success) {
        if (success) {
            // Redraws the header from the last response after each successful page.
            showMedalSummary(userMedalInfo);
        }
    }

    @Override
    protected Boolean onDataReceived(int pageSize, List<MedalEntity> data) {
        // Tells the base class whether more pages remain; pageSize and data are not used. For
        // example, currentPage 2 with totalPages 3 gives true.
        return currentPage < totalPages;
    }
}

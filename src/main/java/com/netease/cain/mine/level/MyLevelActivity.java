/*
 * Shows a user's level page: a header with the dial gauge, an experience line and a button opening
 * MineCreditTaskActivity, above the level list. onCreate reads the user id from the "urs" extra
 * and installs the header. loadData fetches the user's experience (extcredits3) and builds both
 * the dial entity and the marked level list. onLoadFinished then refreshes the header from the
 * levelEntity that loadData left in the field, so the header depends on that call order.
 */
package com.netease.cain.mine.level;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.credittask.MineCreditTaskActivity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.VariablesEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyLevelActivity extends BaseRecyclerViewActivity<LevelRegEntity> {

    /**
     * 当前级别经验
     */
    BaseTextView descView;

    /**
     * 提升等级
     */
    BaseTextView promoteButton;

    /**
     * 等级view
     */
    DialLevelView dialView;

    private View headerView;
    private DialLevelEntity levelEntity;
    private List<LevelRegEntity> levelList;
    private String userId;
    private MyLevelAdapter adapter = new MyLevelAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("urs");
        mHeadBar.setTitle(R.string.level);
        initHeaderView();
        mCompositeReyclerView.setPullToRefreshEnable(false);
        mCompositeReyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_item_bg));
        mCompositeReyclerView.setFootNoMoreDataBackGround(R.color.common_item_bg);
        mCompositeReyclerView.setFootFinishedText(R.string.high_level_is_develping);
    }


    @Override
    protected BaseDragSortAdapter createAdapter() {
        return adapter;
    }


    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.view_my_level_header, null);
        promoteButton = (BaseTextView) headerView.findViewById(R.id.tvPromoteLevel);
        descView = (BaseTextView) headerView.findViewById(R.id.tvDesc);
        dialView = (DialLevelView) headerView.findViewById(R.id.dialLevelView);

        promoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineCreditTaskActivity.start(MyLevelActivity.this);
            }
        });
        // Until onLoadFinished calls updateLevelInfo, the dial shows its initial 0.8 progress and
        // Lv3/Lv4 labels.
        mCompositeReyclerView.setHeaderView(headerView, true);
    }

    /**
     * Hides the whole header for null or a level of 0 or less, without touching the dial.
     * Otherwise it builds the experience line with the numbers enlarged and recoloured, then
     * passes the entity to the dial.
     */
    private void updateLevelInfo(DialLevelEntity levelEntity) {
        if (levelEntity == null) {
            headerView.setVisibility(View.GONE);
        } else {
            if (levelEntity.getCurrentLevel() <= 0) {
                headerView.setVisibility(View.GONE);
            } else {
                if (levelEntity.isMaxLevel()) {
                    String descString = String.format(getString(R.string.current_experience), levelEntity.getCurrentExperience());

                    // The spans assume the formatted string places the current experience at index
                    // 6; e.g. 1234 (4 characters) is styled over [6, 10). Rewording the string
                    // resource requires new offsets.
                    int currentSize = ("" + levelEntity.getCurrentExperience()).length();
                    SpannableStringBuilder style = new SpannableStringBuilder(descString);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_text)), 6, 6 + currentSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this,15.5F)), 6, 6 + currentSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    descView.setText(style);

                } else {
                    String descString = String.format(getString(R.string.current_experience_and_neeted), levelEntity.getCurrentExperience(), levelEntity.getNeededExperienceToUpdate());
                    int currentSize = ("" + levelEntity.getCurrentExperience()).length();
                    int neededSize = ("" + levelEntity.getNeededExperienceToUpdate()).length();
                    SpannableStringBuilder style = new SpannableStringBuilder(descString);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_text)), 6, 6 + currentSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The needed experience is assumed to start 11 + currentSize characters in:
                    // with current 1234 and needed 56 the second span is [15, 17).
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_text)), currentSize + 11, 11 + currentSize + neededSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this,15.5F)), 6, 6 + currentSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this,15.5F)), currentSize + 11, 11 + currentSize + neededSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    descView.setText(style);

                }

                dialView.updateLevel(levelEntity);
            }
        }
    }

    /**
     * 根据经验值标记已到达的等级
     */
    private void assignLevels(List<LevelRegEntity> list, int experience) {
        // Items 0 to currentLevel - 1 are flagged reached, e.g. level 3 flags items 0, 1 and 2.
        // Every item also gets the level so the adapter can find the next row. A null or empty
        // list is left alone.
        if (list != null && !list.isEmpty()) {
            //算出所在层次
            int currentLevel = LevelRegistry.getLevelByCredits(experience);
            int count = list.size();
            for (int i = 0; i < count; i++) {
                if (i <= currentLevel - 1) {
                    //已到达的等级,根据level修改item样式
                    list.get(i).setReachedLevel(true);
                }
                // 赋值，方便列表项对照
                list.get(i).setCurrentLevel(currentLevel);
            }
        }
    }

    @Override
    protected List<LevelRegEntity> loadData(int page, int pageSize, int loadedCount, boolean isFromCache) throws IplayException {
        // If any layer of the response (entity, variables, space) is missing, this returns null
        // and levelEntity keeps the value from the previous load.
        final BbsResponseEntity responseResource = API.executeBbs(ServiceManager.getBbsService()
                .getLevelExperence(userId));
        if (responseResource != null) {
            VariablesEntity data = responseResource.getVariables();
            if (data != null) {
                if (data.getSpace() != null) {
                    // extcredits3 is the experience total that drives both the dial and the list.
                    int experience = data.getSpace().getExtcredits3();
                    levelEntity = LevelRegistry.getDialLevel(experience);
                    // The new list holds the same entity objects, so assignLevels writes its flags
                    // onto the objects LevelRegistry.getLevelList returns.
                    levelList = new ArrayList<LevelRegEntity>(LevelRegistry.getLevelList());
                    assignLevels(levelList, experience);
                    return levelList;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLoadFinished(boolean success) {
        // The header is refreshed only when the load succeeded, using the levelEntity stored by the
        // last loadData.
        if (success) {
            if (levelEntity != null) {
                updateLevelInfo(levelEntity);
            }
        }
    }

}

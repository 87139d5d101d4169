/*
 * Shows the personal-info settings list, built from the cached user info and badge data passed in
 * the launch intent. The rows are avatar, nickname, an optional author-info row and a badge row.
 * BaseSettingActivity gets the rows from loadData and the badge row's content from
 * createCustomView; onRowBinding launches the screen that matches a row's position. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, refreshes the avatar URL or
 * the badge data and redraws the list.
 */
package com.netease.cain.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cain.AddHeadPicActivity;
import com.netease.cain.R;
import com.netease.cain.base.BaseSettingActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Analytics;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.mine.honor.HonorActivity;
import com.netease.cain.mine.medal.MyMedalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息
 */
public class MyInfoActivity extends BaseSettingActivity {

    /**
     * Badge image URLs; null or empty makes the badge row show the empty text instead of icons.
     */
    private List<String> mMedalList;
    private List<SettingEntity> settingEntities = new ArrayList<>();
    private int slotNum; //徽章槽
    private int medalTotalNum; //徽章的总数量

    public static void start(Context context, ArrayList<String> medalList, int slotNum, int medalTotalNum) {
        // Returns without starting anything when the login check fails.
        if (LoginHelper.checkLogin(context) == false)
            return;
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.putStringArrayListExtra("medalList", medalList);
        intent.putExtra("slotNum", slotNum);
        intent.putExtra("medalTotalNum", medalTotalNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeadBar.setTitle(R.string.personalInfo);
        mLineBlock.setVisibility(View.VISIBLE);
        mMedalList = getIntent().getStringArrayListExtra("medalList");
        // Missing extras default to 0.
        slotNum = getIntent().getIntExtra("slotNum", 0);
        medalTotalNum = getIntent().getIntExtra("medalTotalNum", 0);
        mCompositeReyclerView.setCommonBackGroundColor(getResources().getColor(R.color.common_main_bg));

        //注册的ACTION_NAME，用于决定接收那些Action
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.netease.iplay.USER_INFO_CHANGED");
        myIntentFilter.addAction("EVENT_CHANGE_MEDAL");
        // Paired with the unregister in onDestroy, so the receiver does not outlive this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(medalReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(medalReceiver);
    }

    /**
     * Positions follow loadData's order: 0 head icon, 1 nickname, 2 author info when present,
     * and the badge row last (3 with the author-info row, 2 without).
     */
    @Override
    protected void onRowBinding(ViewHolder vh, int position) {
        if (position == 0) {
            // The avatar screen is AddHeadPicActivity (pick, crop, UploadImgTask, profile update).
            startActivity(new Intent(this, AddHeadPicActivity.class).putExtra("USER_INFO", AppSettings.getUserInfo()));
        } else if (position == settingEntities.size() - 1) {
            // This check comes before the position-2 check. Without an author-info row there are
            // three rows, so the badge row is at 2 and a tap opens medals, not honors.
            Analytics.onEvent("MineDetailMedal");
            MyMedalActivity.start(this, medalTotalNum);
        } else if (position == 2) {
            UserInfoEntity userInfoEntity = AppSettings.getUserInfo();
            // Reached only when the author-info row exists, and it opens that user's honor screen.
            HonorActivity.start(this, userInfoEntity.getUsername());
        }
    }

    @Override
    protected void onRowBound(ViewHolder vh, int position) {

    }

    @Override
    protected List<SettingEntity> loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        UserInfoEntity userInfoEntity = AppSettings.getUserInfo();
        String headIcon = userInfoEntity.getLarge_logo_url();
        // Rows are appended in display order. onRowBinding, createCustomView and the receiver's
        // get(0) all depend on this order.
        settingEntities.add(new SettingEntity()
                .setKey(getString(R.string.headIcon))
                .setIconUrl(headIcon)
                .setNeedForwardIcon(true)
                .setNeedSplitTop(true));
        settingEntities.add(new SettingEntity()
                .setKey(getString(R.string.nickname))
                .setValue(userInfoEntity.getNickname())
                .setNeedSplitTop(true));
        // The author-info row exists only for a non-empty role name, and it moves the badge row
        // from index 2 to 3.
        if (!TextUtils.isEmpty(userInfoEntity.getRoleName())) {
            String roleName = userInfoEntity.getRoleName();
            // A role name equal to the roleNameFilter string is shown as the unauthorized text
            // with a forward icon. Any other role name is shown as author info without one.
            if (roleName.equals(getString(R.string.roleNameFilter))) {
                String value = getString(R.string.unauthorized);

                settingEntities.add(new SettingEntity()
                        .setKey(getString(R.string.authorInfo))
                        .setValue(value)
                        .setNeedForwardIcon(true)
                        .setNeedSplitTop(true)
                        .setNeedSplitBottom(true));
            } else
                settingEntities.add(new SettingEntity()
                        .setKey(getString(R.string.authorInfo))
                        .setAuthorInfo(roleName)
                        .setNeedSplitTop(true)
                        .setNeedSplitBottom(true));
        }
        // setNeedCustom marks the row whose content comes from createCustomView rather than a
        // plain value.
        settingEntities.add(new SettingEntity()
                .setKey(getString(R.string.wearTheBadge))
                .setNeedForwardIcon(true)
                .setNeedSplitBottom(true)
                .setNeedSplitBetweenTop(true)
                .setNeedSplitTop(true)
                .setNeedCustom(true));
        return settingEntities;
    }

    @Override
    protected ViewGroup createCustomView(ViewHolder vh, int position) {
        // The badge row is always the last row.
        if (position == settingEntities.size() - 1) {
            //用的LInearLayout来加载
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            // Badge icons or the empty text are laid out side by side in this row.
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // With badges, the row first gets three add-placeholder slots, then the loaded URLs
            // replace them from the left.
            if (mMedalList != null && !mMedalList.isEmpty()) {
                //先将3个徽章的位置先填充满
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(getApplicationContext());
                    // Each slot is a fixed 29dp square with a 4dp right margin, converted to
                    // pixels for this screen's density.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 29), DensityUtil.dip2px(getApplicationContext(), 29));
                    lp.rightMargin = DensityUtil.dip2px(getApplicationContext(), 4);
                    linearLayout.addView(imageView, lp);
                    imageView.setImageResource(R.drawable.btn_pgprofile2_add);
                }
                //再替换成已经获得的徽章或者点亮之后的徽章----目前直接在这里加载了部分图片
                int len = mMedalList.size();
                // Each URL loads into the slot at the same index. For example, two URLs fill slots
                // 0 and 1 and slot 2 keeps the add icon.
                for (int i = 0; i < len; i++) {
                    ImageView imageView = (ImageView) linearLayout.getChildAt(i);
                    ImageLoader.getInstance().display(mMedalList.get(i), imageView);
                }
            } else {
                // With no badges, a single text view replaces the slots.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DensityUtil.dip2px(getApplicationContext(), 10);
                TextView textView = new TextView(getApplicationContext());
                textView.setText(R.string.empty);
                textView.setTextColor(getResources().getColor(R.color.common_main_text_num));
                linearLayout.addView(textView, lp);
            }
            return linearLayout;
        } else {
            // Rows other than the badge row use the base class's view.
            return super.createCustomView(vh, position);
        }
    }

    private BroadcastReceiver medalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.netease.iplay.USER_INFO_CHANGED")) {
                // Index 0 is the head-icon row, so only the avatar URL is refreshed from the
                // updated cache.
                settingEntities.get(0).setIconUrl(AppSettings.getUserInfo().getLarge_logo_url());
                mCompositeReyclerView.getAdapter().notifyDataSetChanged();
            } else if (action.equals("EVENT_CHANGE_MEDAL")) {
                // Replaces the badge data with the broadcast's extras, then redraws the list so
                // the badge row reflects the new list.
                mMedalList = intent.getStringArrayListExtra("medalList");
                slotNum = intent.getIntExtra("slotNum", 0);
                medalTotalNum = intent.getIntExtra("medalTotalNum", 0);
                mCompositeReyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };
}

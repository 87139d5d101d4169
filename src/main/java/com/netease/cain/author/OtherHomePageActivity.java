/*
 * Shows another user's profile: a header with name, avatar, role, level, signature and medals
 * above tabs of lazily loaded fragments. When kaUid is "0", onCreate fills the header from the
 * launch extras. Otherwise it calls loadUserInfo, which fetches the profile, overwrites kaUid, urs
 * and discuzUid from the response and only then builds the pager. The adapter reads those fields
 * and tabTitles each time it creates a fragment, so they must be settled before setAdapter. Tab
 * positions are mapped from the end of the title array, so dropping its first entry removes the
 * article tab.
 */
package com.netease.cain.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.author.base.OtherBaseLazyFragment;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.mine.LevelRoleEntity;
import com.netease.cain.mine.honor.HonorActivity;
import com.netease.cain.mine.level.LevelRegistry;
import com.netease.cain.mine.medal.MedalEntity;
import com.netease.cain.mine.medal.OtherMedalActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OtherHomePageActivity extends BaseActivity {

    /**
     * Can be shortened by one entry at the front, and HomePagerAdapter takes both its page count
     * and its fragment choice from the length.
     */
    private String[] tabTitles;

    @BindView(R.id.ivBlackRole)
    RoundCornerMaskImageView mIvBlackRole;
    @BindView(R.id.iv_icon)
    RoundCornerMaskImageView mIvIcon;
    @BindView(R.id.tv_name)
    BaseTextView mTvName;
    @BindView(R.id.tv_identify)
    BaseTextView mTvIdentify;
    @BindView(R.id.ll_badge)
    LinearLayout mLlBadge;
    @BindView(R.id.tv_signature)
    BaseTextView mTvSignature;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.baseHeadBar)
    BaseHeadBar mBaseHeadBar;
    @BindView(R.id.tvLevel)
    BaseTextView mTvLevel;
    @BindView(R.id.loadingView)
    LoadingView mLoadingView;
    /**
     * Set from the intent, then replaced by the profile response in loadUserInfo; the adapter
     * passes it to the article and collection fragments.
     */
    private String kaUid;
    private String discuzUid;
    /**
     * Stays 0 when the profile has no medals, which makes toMedalPage do nothing.
     */
    private int medalCount;
    private String nickname;
    private String roleName;
    private String avatarUrl;
    private String level;
    /**
     * Assigned only in loadUserInfo, so it stays null on the kaUid "0" path and is passed to the
     * next screens as null.
     */
    private String urs;

    /**
     * start puts no "discuzUid" extra, so onCreate reads null for it and the first profile request
     * is sent with a null discuzUid.
     */
    public static void start(Context context, String kaUid, String nickname,
                             String avatarUrl, String roleName, String level) {
        Intent intent = new Intent(context, OtherHomePageActivity.class);
        intent.putExtra("kaUid", kaUid);
        intent.putExtra("PERSON_NICKNAME", nickname);
        intent.putExtra("PERSON_AVATOR", avatarUrl);
        intent.putExtra("PERSON_ROLENAME", roleName);
        intent.putExtra("PERSON_LEVEL", level);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.otherHomePage);
        kaUid = getIntent().getStringExtra("kaUid");
        discuzUid = getIntent().getStringExtra("discuzUid");
        setContentView(R.layout.act_otherhomepage);
        ButterKnife.bind(this);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.skin_tab_text_color_weak),
                getResources().getColor(R.color.skin_tab_text_color));
        mTabLayout.setTabMode(1);
        mTabLayout.setTabGravity(1);
        mTabLayout.setSelectedTabIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.other_tab_indicator_width));
        // Path with no network call: the header comes from the extras, and the first title is
        // dropped so the pager starts at the community tab.
        if ("0".equals(kaUid)) {
            showHeaderFromIntent();
            mLoadingView.hide();
            tabTitles = Arrays.copyOfRange(tabTitles, 1, tabTitles.length);
            mViewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            // Retry re-sends the same request, which reads the current kaUid and discuzUid.
            mLoadingView.setOnRetryListener(new LoadingView.RetryListener() {
                @Override
                public void onRetry() {
                    loadUserInfo();
                }
            });
            loadUserInfo();
        }
    }

    private void showHeaderFromIntent() {
        nickname = getIntent().getStringExtra("PERSON_NICKNAME");
        roleName = getIntent().getStringExtra("PERSON_ROLENAME");
        avatarUrl = getIntent().getStringExtra("PERSON_AVATOR");
        level = getIntent().getStringExtra("PERSON_LEVEL");
        mTvLevel.setVisibility(View.VISIBLE);
        // A missing or empty level extra is shown as lv.1.
        if (!TextUtils.isEmpty(level)) {
            mTvLevel.setText("lv." + level);
        } else {
            mTvLevel.setText("lv.1");
        }
        mTvIdentify.setText(roleName);
        if (TextUtils.isEmpty(roleName)) {
            // INVISIBLE rather than GONE keeps the label's space in the header layout.
            mTvIdentify.setVisibility(View.INVISIBLE);
        }
        mTvName.setText(nickname);
        ImageLoader.getInstance().display(avatarUrl, mIvIcon, R.drawable.ic_default_rect_conner);
    }

    /**
     * Requests the profile keyed by discuzUid and kaUid and renders it on success; a failure, or a
     * response without exactly one entry, shows the error state that offers retry.
     */
    private void loadUserInfo() {
        API.enqueueWrapped(ServiceManager.getIplayService().getUrsInfo(discuzUid, "", kaUid), new ApiCallback<Map<String, LevelRoleEntity>>() {
            @Override
            public void onSuccess(Map<String, LevelRoleEntity> data) {
                // isFinishing keeps the callback from touching views once the activity is
                // finishing; a map with zero or several entries is treated as an error.
                if (!isFinishing() && data != null && data.size() == 1) {
                    List<LevelRoleEntity> roleList = new ArrayList<>(data.values());
                    LevelRoleEntity person = roleList.get(0);
                    // A null entry hides the loading view but leaves the pager without an adapter.
                    if (person != null) {
                        // The ids are overwritten before the pager is built, so each fragment
                        // receives the ids from the response rather than from the launch extras.
                        kaUid = person.getKaUid();
                        urs = person.getUrs();
                        discuzUid = person.getDiscuzUid();
                        mTvName.setText(person.getNickName());
                        ImageLoader.getInstance().display(person.getPic(), mIvIcon, R.drawable.ic_default_rect_conner);
                        mTvIdentify.setText(person.getRoleName());
                        // The role is hidden both when it is empty and when it equals the
                        // roleNameFilter string.
                        if (TextUtils.isEmpty(person.getRoleName()) || getString(R.string.roleNameFilter).equals(person.getRoleName())) {
                            mTvIdentify.setVisibility(View.INVISIBLE);
                        }
                        mTvSignature.setText(person.getDescription());
                        // The level label and the special marker are each decided separately from
                        // the same group id.
                        if (LevelRegistry.isNormalLevel(person.getGroupId())) {
                            mTvLevel.setVisibility(View.VISIBLE);
                            mTvLevel.setText("lv." + LevelRegistry.getLevelWithinTier(person.getGroupId()));
                        } else {
                            mTvLevel.setVisibility(View.GONE);
                        }
                        if (LevelRegistry.isSpecialGroup(person.getGroupId())) {
                            mIvBlackRole.setVisibility(View.VISIBLE);
                        } else {
                            mIvBlackRole.setVisibility(View.INVISIBLE);
                        }
                        List<MedalEntity> medals = person.getMedalSlots();
                        if (medals != null && !medals.isEmpty()) {
                            medalCount = medals.size();
                            // Requires mLlBadge to have at least medalCount children, each an
                            // ImageView; a missing child would come back null here.
                            for (int i = 0; i < medalCount; i++) {
                                ImageView imageView = (ImageView) mLlBadge.getChildAt(i);
                                ImageLoader.getInstance().display(medals.get(i).getApp_image_url(), imageView);
                            }
                        }
                        // Drops the article title when the user has written nothing; for example,
                        // four titles become three and position 0 becomes the community tab.
                        if (person.getWriteArticleCount() <= 0) {
                            tabTitles = Arrays.copyOfRange(tabTitles, 1, tabTitles.length);
                        }
                        mViewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
                        mTabLayout.setupWithViewPager(mViewPager);
                    }
                    mLoadingView.hide();
                } else {
                    mLoadingView.showLoadErrorNoText();
                }
            }

            @Override
            public void onFailed(IplayException e) {
                mLoadingView.showLoadErrorNoText();
            }
        });
    }

    @OnClick(R.id.tv_identify)
    protected void toHonorDetail(View view) {
        Analytics.onEvent("OthersRank");
        HonorActivity.start(this, urs);
    }

    @OnClick(R.id.ll_badge)
    protected void toMedalPage(View view) {
        // Clicks do nothing unless loadUserInfo found at least one medal.
        if (medalCount > 0) {
            Analytics.onEvent("OthersMedal");
            OtherMedalActivity.start(this, urs);
        }
    }

    /**
     * Chooses each fragment by its distance from the end of tabTitles, so the same mapping works
     * with or without the article tab: with four titles, positions 0 to 3 are article, community,
     * reply and collection; with three, 0 to 2 are community, reply and collection.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            int size = tabTitles.length;
            // The reply fragment receives urs, the community fragment discuzUid, and the article
            // and collection fragments kaUid.
            OtherBaseLazyFragment pageFragment;
            if (position == size - 1) {//收藏
                // Each branch logs its event on every getItem call, which FragmentPagerAdapter
                // makes only when it has no fragment for that position yet.
                Analytics.onEvent("OthersCollect");
                pageFragment = OtherCollectFragment.newInstance(kaUid);
            } else if (position == size - 2) {//回复
                Analytics.onEvent("OthersComment");
                pageFragment = OtherReplyFragment.newInstance(urs);
            } else if (position == size - 3) {//社区
                Analytics.onEvent("OthersBbs");
                pageFragment = OtherCommnuityFragment.newInstance(discuzUid);
            } else {//文章
                Analytics.onEvent("OthersArtical");
                pageFragment = OtherArticleFragment.newInstance(kaUid);
            }
            return pageFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}

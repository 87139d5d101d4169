/*
 * Shows a two-page medal screen with a close button, a tab strip and a ViewPager whose pages are
 * MyMedalFragment and UnObtainMedalFragment. The caller passes the user's medal count through
 * start. onCreate binds the views, then initViews reads that count back, styles the tabs, attaches
 * the pager adapter and links the tabs to the pager. A count of zero makes the second page the one
 * shown first.
 */
package com.netease.cain.mine.medal;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.tabLayout.TabLayout;

public class MyMedalActivity extends BaseActivity {

    @BindView(R.id.ivClose)
    ImageView mIvClose;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private int totalMedalNum;

    /**
     * Stores the count under the same "total_medal_num" key that initViews reads back.
     */
    public static void start(Context context, int finishedMedalNum) {
        Intent intent = new Intent();
        intent.putExtra("total_medal_num", finishedMedalNum);
        intent.setClass(context, MyMedalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        ButterKnife.bind(this);
        // initViews must run after ButterKnife.bind, because it uses the bound tab layout and
        // pager.
        initViews();
    }

    @OnClick(R.id.ivClose)
    public void toClose(View view) {
        finish();
    }

    /**
     * Page titles come from the medalPager string array, and getCount returns that array's length,
     * so the pager shows one page per entry.
     */
    class MedalPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = getResources().getStringArray(R.array.medalPager);

        public MedalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the list of owned medals that can be worn and position 1 the list
            // of medals not yet obtained. Any other position returns null.
            LazyFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MyMedalFragment.newInstance();
                    break;
                case 1:
                    fragment = UnObtainMedalFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private void initViews() {
        // A missing extra reads as 0, which also triggers the jump to the second page below.
        totalMedalNum = getIntent().getIntExtra("total_medal_num", 0);
        mTabLayout.setTabMode(1);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.skin_tab_text_color_weak), getResources()
                .getColor(R.color.skin_tab_text_color));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.skin_tab_indicator_color));
        mTabLayout.setSelectedTabIndicatorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_redline));
        mViewPager.setAdapter(new MedalPagerAdapter(getSupportFragmentManager()));
        // Runs after setAdapter so the tab strip can build one tab per adapter page, using that
        // page's title.
        mTabLayout.setupWithViewPager(mViewPager);
        // Without any medal, open the tab of medals not yet obtained
        if (totalMedalNum == 0) {
            mViewPager.setCurrentItem(1);
        }
    }
}

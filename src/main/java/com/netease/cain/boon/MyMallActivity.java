/*
 * Hosts a tab bar over a ViewPager of card, boon, attention and gift-pack pages. start passes a
 * page index as the "pageNum" extra, and onCreate reads it to select the first tab shown.
 * MallPagerAdapter takes the page count and titles from the minemall string array. Positions 0 to
 * 2 map to fixed fragments, and every later position gets a GiftPackFragment built for that index.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.content.Intent;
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
import com.netease.cain.SearchGiftPacActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.fragment.MyCardFragment;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.tabLayout.TabLayout;

public class MyMallActivity extends BaseActivity {
    private int pageIndex;
    @BindView(R.id.ivClose) ImageView mIvClose;
    @BindView(R.id.ivRight) ImageView mIvRight;

    @BindView(R.id.tabLayout) TabLayout mTabLayout;
    @BindView(R.id.giftViewPager) ViewPager mViewPager;

    /**
     * For example, start(context, 1) opens the screen on position 1, the MyBoonFragment tab.
     */
    public static void start(Context context, int pageNum) {
        Intent intent = new Intent(context, MyMallActivity.class);
        intent.putExtra("pageNum", pageNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mall);
        // If the extra is missing, the first tab (index 0) is used.
        pageIndex = getIntent().getIntExtra("pageNum",0);
        // Binding comes after setContentView so the @BindView lookups find the views.
        // initTabsAndPager uses those views, so it must come after binding.
        ButterKnife.bind(this);
        initTabsAndPager();
    }

    private void initTabsAndPager() {
        mTabLayout.setTabMode(1);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.skin_tab_text_color_weak), getResources().getColor(R.color.skin_tab_text_color));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.skin_tab_indicator_color));
        mViewPager.setAdapter(new MallPagerAdapter(getSupportFragmentManager()));
        // The tabs are built from the adapter's page titles, so the adapter must be set first.
        // setCurrentItem comes last so the tab bar follows the chosen page.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(pageIndex);
    }

    class MallPagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles array alone sets getCount. Any entries beyond the third are served by the
         * default branch of getItem.
         */
        private String[] titles = getResources().getStringArray(R.array.minemall);

        public MallPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet, so each call returns a new instance.
            LazyFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MyCardFragment();
                    break;
                case 1:
                    fragment = new MyBoonFragment();
                    break;

                case 2:
                    fragment = new MyAttentionFragment();
                    break;

                default:
                    fragment = GiftPackFragment.newInstance(position);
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

    /**
     * The click handler is attached by MyMallActivity_ViewBinding when ButterKnife.bind runs.
     */
    @OnClick(R.id.ivClose) public void toClose(View view) {
        finish();
    }

    @OnClick(R.id.ivRight) public void toSearch(View view) {
        SearchGiftPacActivity.launch(this);
    }
}

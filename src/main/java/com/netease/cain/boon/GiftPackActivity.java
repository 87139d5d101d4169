/*
 * Hosts the gift-pack tab pages: a launcher call carries the tab index in the intent, onCreate
 * reads it, and the pager opens on that tab. After the layout is set, ButterKnife binds the tab
 * strip and pager; then a FragmentPagerAdapter builds one GiftPackFragment per title in the
 * giftpack string array, and the tab strip is linked to the pager. Tab choices, whether made at
 * launch or by swiping, send an analytics event from Analytics.giftTabs. Two image buttons close
 * the screen or open MyBoonDialogActivity.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.constants.Analytics;
import com.netease.cain.widget.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftPackActivity extends BaseActivity {


    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.giftViewPager)
    ViewPager mViewPager;

    private int pageNum;
    final List<String> pageTitles = new ArrayList<String>();

    /**
     * Starts the screen on tab pageNum. The analytics event is sent only when pageNum is below the
     * number of giftpack titles, so an index past the last tab still launches the screen but
     * records no event.
     */
    public static void start(Context context, int pageNum) {
        if(pageNum<context.getResources().getStringArray(R.array.giftpack).length){
            Analytics.onEvent(Analytics.giftTabs[pageNum]);
        }
        Intent intent =
                new Intent(context, GiftPackActivity.class);
        // Must match the key read in onCreate; with no extra, onCreate falls back to tab 0.
        intent.putExtra("pageNum", pageNum);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_pack);
        pageNum = getIntent().getIntExtra("pageNum", 0);
        // Binding has to come after setContentView, so the views exist, and before
        // initTabsAndPager, which dereferences mTabLayout and mViewPager.
        ButterKnife.bind(this);
        initTabsAndPager();

    }

    private void initTabsAndPager() {
        mTabLayout.setTabMode(1);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.skin_tab_text_color_weak), getResources().getColor(R.color.skin_tab_text_color));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.skin_tab_indicator_color));

        // The adapter is set before setupWithViewPager so the tabs are built from its titles.
        // setCurrentItem runs after both, so the chosen page and the highlighted tab agree.
        mViewPager.setAdapter(new GiftPackPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(pageNum);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String[] pagerTabs = getResources().getStringArray(R.array.giftpack);
                // Uses the page position directly as the index into Analytics.giftTabs, one event
                // per page the user lands on.
                Analytics.onEvent(Analytics.giftTabs[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.ivClose)
    public void toClose(View view) {
        finish();
    }

    @OnClick(R.id.ivRight)
    public void toMyBoon(View view) {
        MyBoonDialogActivity.start(this);
    }


    /**
     * Inner class, so it reads the activity's resources. The page count and the titles both come
     * from the giftpack string array, so adding a title adds a page.
     */
    class GiftPackPagerAdapter extends FragmentPagerAdapter {
        private String pageTitles[] = getResources().getStringArray(R.array.giftpack);

        public GiftPackPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            // The position goes into the fragment's arguments, where GiftPackFragment maps it to a
            // GiftEntrance in declaration order.
            return GiftPackFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}

/*
 * A pager fragment that inflates a tab bar, an app bar, a header area and a ViewPager. Subclasses
 * supply the pager adapter through createPagerAdapter and an optional header through
 * createHeaderView. The tab layout follows the pager, and page selection is forwarded to
 * onPageChanged. An in-process online-count broadcast updates a count text in the header. That
 * receiver is registered when the view is built and removed in onDestroy.
 */
package com.netease.cain.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.index.SkinResources;
import com.netease.cain.widget.tabLayout.TabLayout;

public class BaseCoordinatorPagerFragment extends BaseRetainFragment {

    /**
     * Views found in onInitView. They stay null until the view has been built.
     */
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    protected RelativeLayout headerLayout;
    protected View headerView;
    protected TextView headerTitleView;
    protected TextView onlineNumView;
    protected AppBarLayout appBarLayout;

    protected BaseTextView updateTextView;

    /**
     * The default of null leaves the pager without an adapter, so subclasses are expected to
     * override this.
     */
    protected FragmentPagerAdapter createPagerAdapter() {
        return null;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_coordinator_pager_fragment, container, false);
        // Registered whenever the view is built. onDestroy removes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(onlineNumReceiver, new IntentFilter("EVENT_UPDATE_ONLINE_NUM"));
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        appBarLayout = (AppBarLayout) root.findViewById(R.id.barLayout);

        headerLayout = (RelativeLayout) root.findViewById(R.id.rlHead);
        // The header gets the header layout as its parent. With the default null header, no online
        // count is shown.
        headerView = createHeaderView(headerLayout);
        // The count view is looked up only inside a header that exists. If the header lacks that
        // id, the broadcast is ignored.
        if (headerView != null)
            onlineNumView = (TextView) headerView.findViewById(R.id.tvOnlineNum);

        tabLayout.setTabMode(1);
        tabLayout.setTabTextColors(getResources().getColor(R.color.skin_tab_text_color_weak),
                getResources().getColor(R.color.skin_tab_text_color));
        tabLayout.setSelectedTabIndicatorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_redline));
        if (StatusBarUtils.getStatusBarHeight(getActivity()) > 0 &&
                getResources() instanceof SkinResources && !((SkinResources) getResources()).hasSkin()) {
        }

        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        viewPager.setAdapter(createPagerAdapter());
        // Binds the tabs to the pager after the adapter is set.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection changes are forwarded. Scroll callbacks stay empty.
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Exposed to subclasses.
        updateTextView = (BaseTextView) root.findViewById(R.id.updateText);
        return root;
    }

    protected void onPageChanged(int position) {
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(onlineNumReceiver);
        super.onDestroy();
    }

    protected View createHeaderView(ViewGroup parent) {
        return null;
    }

    /**
     * A missing extra counts as 0. The count is formatted through the online-number string
     * resource.
     */
    BroadcastReceiver onlineNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int num = intent.getIntExtra("online_num", 0);
            if (onlineNumView != null) {
                onlineNumView.setText(getResources().getString(R.string.txt_format_online_num, num));
            }
        }
    };
}

/*
 * Hosts the community screen as a two-page pager, recommended posts and the board map, under a
 * search bar header. The base pager fragment calls createHeaderView, createPagerAdapter and
 * onPageChanged. Tab titles come from tabTitles, whose length also sets the page count. Child
 * pages can switch tabs through selectTab.
 */
package com.netease.cain.forum.community.mainPage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.SearchBbsActivity;
import com.netease.cain.base.BaseCoordinatorPagerFragment;
import com.netease.cain.forum.community.hot.CommunityHotRecommendFragment;
import com.netease.cain.forum.community.map.CommunityMapFragment;
import com.netease.cain.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CommunityFragment extends BaseCoordinatorPagerFragment {

    /**
     * These page indexes match the order in tabTitles and in PageAdapter.getItem.
     */
    public static int TAB_RECOMMEND = 0;
    public static int TAB_KANE = 1;

    private int[] tabTitles = {
            R.string.community_recommend,
            R.string.community_kane,
    };

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        // Inflating with a non-null parent attaches the search layout to that parent and returns
        // the parent itself, so the lookup below searches the whole parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_view, parent);
        headerTitleView = (TextView) view.findViewById(R.id.tvSearch);
        headerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "BbsSearch");
                SearchBbsActivity.start(getContext(), "", "", true);
            }
        });
        return view;
    }

    @Override
    protected void onPageChanged(int position) {
        HashMap<String, String> map = new HashMap<>();
        // Any page other than 0 is reported with the kane title.
        map.put("TypeName", (position == 0) ? getString(R.string.community_recommend) : getString(R.string.community_kane));
        MobclickAgent.onEvent(getContext(), "BbsIndexTab", map);
    }

    @Override
    protected FragmentPagerAdapter createPagerAdapter() {
        return new PageAdapter(getChildFragmentManager());
    }

    public void selectTab(int index) {
        // Indexes outside 0 to 1 are ignored rather than passed to the pager.
        if (index <= 1 && index >= 0) {
            viewPager.setCurrentItem(index, true);
        }
    }

    class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LazyFragment fragment = null;
            // Positions beyond 1 would return null, but getCount limits the pager to the two
            // titles.
            switch (position) {
                case 0:
                    fragment = CommunityHotRecommendFragment.newInstance();
                    break;
                case 1:
                    fragment = CommunityMapFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitles[position]);
        }
    }
}

/*
 * Hosts two lazily loaded pages, the latest recommendations and the column list, in a tabbed pager
 * that the base class builds. tabTitles drives both the page count and the tab titles, so its
 * order must match the positions handled in getItem. After the base view is inflated, every tab
 * gets the same start and end padding. Each page change is reported to analytics under the
 * selected tab's title, which requires pageIndex to lie within tabTitles.
 */
package com.netease.cain.jingxuan.version20;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseCoordinatorPagerFragment;
import com.netease.cain.constants.Analytics;
import com.netease.cain.jingxuan.version20.column.JingXuanColumnFragment;
import com.netease.cain.widget.LazyFragment;

public class JingxuanFragment extends BaseCoordinatorPagerFragment {

    private int[] tabTitles = new int[]{R.string.latestRecommend, R.string.jingxuanColumn};

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onInitView(inflater, container, savedInstanceState);
        tabLayout.setTabGravity(1);
        int tabCount = tabLayout.getTabCount();
        int padding = getResources().getDimensionPixelOffset(R.dimen.tab_padding);
        // setPaddingRelative applies the padding to start and end, so right-to-left layouts mirror
        // it.
        for (int i = 0; i < tabCount; i++) {
            ViewCompat.setPaddingRelative(tabLayout.getTabAt(i).view, padding, 0, padding, 0);
        }
        return view;
    }

    @Override
    protected void onPageChanged(int pageIndex) {
        super.onPageChanged(pageIndex);
        Analytics.trackEvent("ColumnIndexTabs", "TabNames", getString(tabTitles[pageIndex]));
    }

    @Override
    protected FragmentPagerAdapter createPagerAdapter() {
        // getChildFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        return new TabPagerAdapter(getChildFragmentManager());
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; getCount limits the pager to the two
            // entries of tabTitles, so only those positions are requested.
            LazyFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = JingxuanRecommendFragment.newInstance();
                    break;
                case 1:
                    fragment = JingXuanColumnFragment.newInstance();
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

/*
 * Serves three fixed pages (collected threads, news and picture sets) to a ViewPager and keeps a
 * position-to-fragment map so callers can reach the live page fragments. getItem builds a new
 * fragment only when the FragmentManager has none for a position. instantiateItem records whatever
 * the superclass returns, including fragments reattached after recreation. getCurrentFragment
 * relies on the owner calling setCurrentPosition on each page change, since currentPosition starts
 * at 0 and changes nowhere else.
 */
package com.netease.cain.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.netease.cain.mine.base.BaseCollectFragment;
import com.netease.cain.mine.news.NewsCollectFragment;
import com.netease.cain.mine.picset.PicSetCollectFragment;
import com.netease.cain.mine.thread.ThreadCollectFragment;

import java.util.HashMap;
import java.util.Map;

public class CollectPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = CollectPagerAdapter.class.getSimpleName();

    /**
     * Fragments are recorded here in instantiateItem, whether getItem created them or
     * FragmentPagerAdapter reattached them from the FragmentManager. A lookup for a page that
     * has not been instantiated yet returns null.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();

    private int currentPosition;

    public CollectPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and getPageTitle, which both return
        // null for any other position.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        BaseCollectFragment fragment = null;
        // Each new fragment is also put in the map here, though instantiateItem records it again
        // right after.
        switch (position) {
            case 0:
                fragment = ThreadCollectFragment.newInstance();
                fragments.put(position, fragment);
                break;
            case 1:
                fragment = NewsCollectFragment.newInstance();
                fragments.put(position, fragment);
                break;
            case 2:
                fragment = PicSetCollectFragment.newInstance();
                fragments.put(position, fragment);
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Returns null while the page at currentPosition has not been instantiated yet.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentPosition);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Titles follow the same position order as getItem: threads, news, picture sets.
        switch (position) {
            case 0:
                title = "帖子";
                break;
            case 1:
                title = "文章";
                break;
            case 2:
                title = "图集";
                break;
        }
        return title;
    }
}

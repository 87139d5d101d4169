/*
 * Holds one factory method for each index tab, and each method builds its fragment through that
 * fragment class's static creator. The three fragment providers call these methods.
 */
package com.netease.cain.index;

import android.support.v4.app.Fragment;

import com.netease.cain.forum.community.mainPage.CommunityFragment;
import com.netease.cain.news.main.NewsColumnFragment;
import com.netease.cain.tool.ToolsFragment;

public class FragmentModule {

    public Fragment provideNewsColumnFragment() {
        return NewsColumnFragment.createDefault();
    }

    public Fragment provideCommunityFragment() {
        return CommunityFragment.newInstance();
    }

    public Fragment provideToolsFragment() {
        return ToolsFragment.newInstance();
    }
}

/*
 * Hosts the news tabs in a pager, building one NewsColumnFragment per entry of the newsclasses
 * array with the matching topic id, and giving each fragment the same update listener. When a tab
 * reports new items, that listener drives a short slide-down-and-back animation of the update text
 * under the tab bar. The header is a search box that opens news search. Page changes are reported
 * to analytics by tab name, and a one-time prompt is anchored to the tab at index 1.
 */
package com.netease.cain.news.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.stats.EventTracker;
import com.netease.cain.R;
import com.netease.cain.SearchNewsActivity;
import com.netease.cain.base.BaseCoordinatorPagerFragment;
import com.netease.cain.common.Logger;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.prefs.PromptPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NewsFragment extends BaseCoordinatorPagerFragment {
    /**
     * True while the update animation runs; showUpdateCount ignores calls made during that time,
     * so overlapping reports are dropped, not queued.
     */
    private boolean animating;

    private NewsColumnFragment.OnColumnUpdateListener columnUpdateListener;


    {
        // Set in an instance initializer so the listener exists before the pager adapter hands it
        // to any column fragment.
        columnUpdateListener = new NewsColumnFragment.OnColumnUpdateListener() {
            @Override
            public void onUpdateCount(int count) {
                showUpdateCount(count);
            }
        };
    }

    @Override
    protected View createHeaderView(ViewGroup container) {
        LayoutInflater infla = LayoutInflater.from(getContext());
        // This overload with a non-null root attaches the layout to container and returns
        // container itself, so the lookups below search container's whole subtree.
        View searchView = infla.inflate(R.layout.layout_search_view, container);
        View onLineCount = searchView.findViewById(R.id.tvOnlineNum);
        onLineCount.setVisibility(View.GONE);
        headerTitleView = (TextView) searchView.findViewById(R.id.tvSearch);
        headerTitleView.setHint(R.string.searchNews);
        searchView.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("NewsSearch");
                SearchNewsActivity.start(getContext());
            }
        });
        return searchView;
    }

    private void showUpdateCount(int count){

        if(!animating) {
            updateTextView.setText(getResources().getString(R.string.updateNum, count));
            // Both animators run in one set: the text slides down to the tab bar's bottom over
            // 1000 ms, stays there for 1000 ms, then from 2000 ms slides back up by its own height
            // over 1000 ms, 3000 ms in all.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(updateTextView, "y", tabLayout.getBottom());
            animator1.setDuration(1000);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(updateTextView, "y", tabLayout.getBottom()-updateTextView.getHeight());
            animator2.setStartDelay(1000 + animator1.getDuration());
            animator2.setDuration(1000);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Setting the flag when the set starts and clearing it on both end and cancel
                    // keeps a cancelled animation from blocking later counts.
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }

    }

    @Override
    protected FragmentPagerAdapter createPagerAdapter() {
        return new ColumnPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected View getAnchorView() {
        // The prompt anchors on the tab at index 1, the index NewsColumnFragment handles as its
        // focus tab.
        final int loc = 1;
        return tabLayout.getTabAt(loc).view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!PromptPrefs.isFocusPromptShown()) {
            // Marked before showing, so the prompt appears only once across resumes.
            PromptPrefs.markFocusPromptShown();
            showPrompt(R.drawable.img_pgprompt_point5,
                    getResources().getDimensionPixelOffset(R.dimen.prompt_focus_offset_x),
                    getResources().getDimensionPixelOffset(R.dimen.prompt_focus_offset_y));
        }
    }

    @Override
    public void onDestroyView() {
        Logger.log("test", "fragment onDestryView");
        super.onDestroyView();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("test", "fragment onInitView");
        return super.onInitView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onPageChanged(int position) {
        String[] tabNames = getResources().getStringArray(R.array.newsclasses);
        HashMap<String, String> values = new HashMap<>();

        // position indexes newsclasses directly, so it must be below the tab count the adapter
        // reports.
        values.put("TAB_NAMES", tabNames[position]);
        MobclickAgent.onEvent(getContext(), "NewsTabs", values);
        MobclickAgent.onEvent(getContext(), "NewsTabsAll", values);
        EventTracker.getInstance().trackEvent("NewsTabs", tabNames[position], null);
    }

    private class ColumnPagerAdapter extends FragmentPagerAdapter {
        private String[] columnNames;
        /**
         * Chosen by the same devMode switch as NewsColumnFragment uses, so both read the same
         * topic array; it needs at least as many entries as columnNames.
         */
        private String[] topicIds;

        public ColumnPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            columnNames = getResources().getStringArray(R.array.newsclasses);
            if (GameConfig.devMode) {
                topicIds = getResources().getStringArray(R.array.topicIdsTest);
            } else {
                topicIds = getResources().getStringArray(R.array.topicIdsFormal);
            }
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position, so
            // the listener is attached when each tab is first created.
            NewsColumnFragment fragment = NewsColumnFragment.newInstance(topicIds[i], i);
            fragment.setOnColumnUpdateListener(columnUpdateListener);
            return fragment;
        }

        @Override
        public int getCount() {
            return columnNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return columnNames[position];
        }
    }

}

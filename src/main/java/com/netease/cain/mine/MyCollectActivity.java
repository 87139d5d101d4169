/*
 * Hosts the collection pages in a tabbed pager and drives a shared right-hand button for pages
 * that support an edit mode. CollectPagerAdapter supplies the fragments and tracks the current
 * position. onPageSelected updates that position and shows the button only for Editable2
 * fragments, labelled by their mode. Clicking the button toggles the current fragment's mode.
 * While editing, the tabs are hidden and paging stops, so the user stays on that page.
 */
package com.netease.cain.mine;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.mine.base.Editable2;
import com.netease.cain.widget.CustomViewPager;
import com.netease.cain.widget.tabLayout.TabLayout;

public class MyCollectActivity extends BaseActivity {

    protected CustomViewPager pager;

    protected TabLayout tabLayout;

    protected View closeBtn;

    protected BaseTextView rightBtn;

    /**
     * Also holds the selected position, which the right button's click handler reads through
     * getCurrentFragment.
     */
    private CollectPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        pager = (CustomViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBtn = (BaseTextView) findViewById(R.id.rightBtn);
        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabTextColors(
                getResources().getColor(R.color.skin_tab_text_color_weak),
                getResources().getColor(R.color.skin_tab_text_color));
        tabLayout.setTabMode(1);
        tabLayout.setSelectedTabIndicatorBitmap(
                BitmapFactory.decodeResource(getResources(),R.drawable.img_redline));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter's current position is updated only here, so the button always acts
                // on the page most recently selected.
                pagerAdapter.setCurrentPosition(position);
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment instanceof Editable2) {
                    rightBtn.setVisibility(View.VISIBLE);
                    // The label mirrors the fragment's own mode: complete while editing, edit
                    // otherwise.
                    if (((Editable2) fragment).isEditMode()) {
                        rightBtn.setText(R.string.complete);
                    } else
                        rightBtn.setText(R.string.edit);
                } else
                    rightBtn.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = pagerAdapter.getCurrentFragment();
                // The click does nothing on other pages, where onPageSelected has hidden the
                // button.
                if (fragment instanceof Editable2) {
                    Editable2 editable2 = ((Editable2) fragment);
                    // The mode is toggled first and then read back, so the UI follows the
                    // fragment's state rather than a separate flag here.
                    editable2.toggleEditMode();
                    if (editable2.isEditMode()) {
                        // INVISIBLE keeps the tab row's space, so the pager does not jump up while
                        // editing.
                        tabLayout.setVisibility(View.INVISIBLE);
                        rightBtn.setText(R.string.complete);
                        // Paging is locked while editing, so the user must tap complete before
                        // leaving this page.
                        pager.setScrollEnabled(false);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                        rightBtn.setText(R.string.edit);
                        pager.setScrollEnabled(true);
                    }
                }
            }
        });


    }
}

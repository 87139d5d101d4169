/*
 * Feeds a ViewPager with one detail fragment per term, in the order of the terms list. getItem
 * builds a new fragment whose arguments carry the term id as a string and the page position. Only
 * the page at selectedPosition also receives the already loaded term detail, so the other pages
 * get no termDetailEntity argument.
 */
package com.netease.cain.libao.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.cain.R;
import com.netease.cain.common.MyApplication;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.entity.TermEntity;
import com.netease.cain.libao.LiBaoDetailFragment;

import java.util.List;

public class TermPagerAdapter extends FragmentPagerAdapter {
    private List<TermEntity> terms;
    private TermDetailEntity termDetail;
    private int selectedPosition;
    public TermPagerAdapter(FragmentManager fragmentManager,List<TermEntity> terms,int selectedPosition,TermDetailEntity termDetail) {
        super(fragmentManager);
        this.terms = terms;
        this.selectedPosition=selectedPosition;
        this.termDetail=termDetail;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new LiBaoDetailFragment();
        Bundle bundle=new Bundle();
        bundle.putString("term_id", "" + terms.get(position).getId());
        bundle.putInt("position",position);
        if(selectedPosition==position)
        bundle.putSerializable("termDetailEntity",termDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return terms.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count from 1: position 0 formats termTitle with 1.
        return MyApplication.getInstance().getString(R.string.termTitle, position+1);
    }
}

/*
 * Builds the recommend header view: a tip line set to the R.string.no_bbs_collected text above a
 * RecyclerView laid out as a grid of three columns. No adapter or data is supplied here.
 */
package com.netease.cain.forum.community.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class RecommendHeadFragment extends Fragment {
    private static final String TAG = RecommendHeadFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private BaseTextView tipView;

    /**
     * Both fields start as empty anonymous implementations, so they are not null unless something
     * reassigns them.
     */
    private RecommendListener recommendListener = new RecommendListener() {};
    private RecommendCallback recommendCallback = new RecommendCallback() {};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recom_head, container, false);
        tipView = ((BaseTextView) view.findViewById(R.id.tv_tip_focus));
        tipView.setText(getString(R.string.no_bbs_collected));
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recommend);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return view;
    }

}
